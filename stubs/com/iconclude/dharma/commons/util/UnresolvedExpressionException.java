/*
 * Stand-in for the exception of the maker's dharma commons library (not part of this project)
 * that tells an input expression could not be resolved, written from what the actions call.
 */
package com.iconclude.dharma.commons.util;

public class UnresolvedExpressionException extends Exception {
    public UnresolvedExpressionException(String message) {
        super(message);
    }
}

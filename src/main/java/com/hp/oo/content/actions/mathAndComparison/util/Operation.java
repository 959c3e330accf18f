/*
 * Contract for a binary operation over double, BigInteger or String operands; any overload may
 * throw.
 */
package com.hp.oo.content.actions.mathAndComparison.util;

import java.math.BigInteger;

public interface Operation {
	public OperationResult process(double val1, double val2) throws Exception;
	public OperationResult process(BigInteger val1, BigInteger val2)throws Exception;
	public OperationResult process(String val1, String val2)throws Exception;
}

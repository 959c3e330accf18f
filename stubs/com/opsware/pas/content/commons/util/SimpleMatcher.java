/*
 * Stand-in for the string matcher of the maker's pas content commons library (not part of this
 * project), written from what the actions call.
 */
package com.opsware.pas.content.commons.util;

import java.util.regex.Pattern;

public interface SimpleMatcher {
    boolean matches(String s);

    /** Operation names as StringComparatorAction.getMatcher derives them, e.g. "Exact Match". */
    enum stringOperation {
        exact_match, contains, begins_with, ends_with, regular_expression
    }

    class StringMatcher implements SimpleMatcher {
        private final String matchTo;
        private final boolean ignoreCase;
        private final stringOperation operation;

        public StringMatcher(String matchTo, boolean ignoreCase, stringOperation operation) {
            this.matchTo = matchTo;
            this.ignoreCase = ignoreCase;
            this.operation = operation;
        }

        public boolean matches(String s) {
            if (operation == stringOperation.regular_expression) {
                return Pattern.compile(matchTo, ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0)
                        .matcher(s).matches();
            }
            String a = ignoreCase ? s.toLowerCase() : s;
            String b = ignoreCase ? matchTo.toLowerCase() : matchTo;
            switch (operation) {
                case contains:
                    return a.contains(b);
                case begins_with:
                    return a.startsWith(b);
                case ends_with:
                    return a.endsWith(b);
                default:
                    return a.equals(b);
            }
        }
    }
}

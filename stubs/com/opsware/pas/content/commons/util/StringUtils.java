/*
 * Stand-in for the string helpers of the maker's pas content commons library (not part of this
 * project), written from what the actions call.
 */
package com.opsware.pas.content.commons.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public static boolean isNull(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The throwable's stack trace as text. */
    public static String toString(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    /** "true" or "false" in any case, else the default. */
    public static boolean resolve(String s, boolean defaultValue) {
        if ("true".equalsIgnoreCase(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s)) {
            return false;
        }
        return defaultValue;
    }

    /** Turns a matched or unmatched stretch text[start, end) into what replaces it. */
    public interface MatchProcessor {
        String processMatchedPortion(String toMatch, int start, int end);

        String processUnmatchedPortion(String toMatch, int start, int end);
    }

    /**
     * Walks the text, hands each match of the pattern and each non-empty stretch between matches
     * to the processor, and joins what it returns.
     */
    public static String match(String s, MatchProcessor processor, Pattern pattern) {
        StringBuilder out = new StringBuilder();
        Matcher m = pattern.matcher(s);
        int last = 0;
        while (m.find()) {
            if (m.start() > last) {
                out.append(processor.processUnmatchedPortion(s, last, m.start()));
            }
            out.append(processor.processMatchedPortion(s, m.start(), m.end()));
            last = m.end();
        }
        if (last < s.length()) {
            out.append(processor.processUnmatchedPortion(s, last, s.length()));
        }
        return out.toString();
    }
}

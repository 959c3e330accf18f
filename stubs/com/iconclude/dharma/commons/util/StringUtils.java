/*
 * Stand-in for the string helpers of the maker's dharma commons library (not part of this
 * project), written from what the actions call.
 */
package com.iconclude.dharma.commons.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    public static String valueOf(String s, String defaultValue) {
        return s == null ? defaultValue : s;
    }

    /**
     * Splits the text at any of the delimiter characters that stand outside quotes. The escape
     * character is dropped and the character after it taken literally (a quote or delimiter too).
     * removeQuotes drops the quote characters from the pieces (the command line action passes
     * true, so a quoted Environment value reaches the child without its quotes); false keeps them.
     */
    public static List<String> splitQuoted(String text, char quote, String delimiters, char escape,
                                           boolean removeQuotes) {
        List<String> pieces = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        boolean inQuotes = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == escape && i + 1 < text.length()) {
                piece.append(text.charAt(++i));
            } else if (c == quote) {
                inQuotes = !inQuotes;
                if (!removeQuotes) {
                    piece.append(c);
                }
            } else if (!inQuotes && delimiters.indexOf(c) >= 0) {
                pieces.add(piece.toString());
                piece.setLength(0);
            } else {
                piece.append(c);
            }
        }
        pieces.add(piece.toString());
        return pieces;
    }
}

/*
 * Stand-in for the process helpers of the maker's dharma commons library (not part of this
 * project), written from what the actions call.
 */
package com.iconclude.dharma.commons.util;

import java.util.List;

public class ProcessUtils {
    private static final String OS_NAME = System.getProperty("os.name", "");

    public static boolean isWindows() {
        return OS_NAME.startsWith("Windows");
    }

    /** Windows 95, 98 or Me, whose shell is command.exe rather than cmd.exe. */
    public static boolean isConsumerWindows() {
        return OS_NAME.equals("Windows 95") || OS_NAME.equals("Windows 98") || OS_NAME.equals("Windows Me");
    }

    /**
     * Splits the argument text into words at white space and appends them to the list; double
     * quotes group a word that holds white space and are themselves dropped.
     */
    public static void processCommandArguments(List<String> arguments, String args) {
        StringBuilder word = new StringBuilder();
        boolean inWord = false;
        boolean inQuotes = false;
        for (char c : args.toCharArray()) {
            if (c == '"') {
                inQuotes = !inQuotes;
                inWord = true;
            } else if (Character.isWhitespace(c) && !inQuotes) {
                if (inWord) {
                    arguments.add(word.toString());
                    word.setLength(0);
                    inWord = false;
                }
            } else {
                word.append(c);
                inWord = true;
            }
        }
        if (inWord) {
            arguments.add(word.toString());
        }
    }
}

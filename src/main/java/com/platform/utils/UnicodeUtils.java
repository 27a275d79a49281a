package com.platform.utils;

/**
 * Reads the Unicode text of a notification, sent with each character outside ASCII as a \\uXXXX escape.
 */
public class UnicodeUtils {
    /** The text with each \\uXXXX escape turned into its character; null stays null. */
    public static String decode(String text) {
        if (text == null)
            return null;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (text.startsWith("\\u", i) && i + 6 <= text.length()) {
                try {
                    out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 5;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: kept as it is
                }
            }
            out.append(text.charAt(i));
        }
        return out.toString();
    }
}

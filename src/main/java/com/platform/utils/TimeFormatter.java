package com.platform.utils;

import java.util.Locale;

/**
 * Formats a playing time as minutes and seconds.
 */
public class TimeFormatter {
    /** "mm:ss" of a time in milliseconds: 75000 gives "01:15". */
    public String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

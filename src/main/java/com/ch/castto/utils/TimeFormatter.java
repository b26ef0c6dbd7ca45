/*
 * Turns a count of seconds into a clock-style duration string for display.
 */
package com.ch.castto.utils;

import java.util.Locale;

public class TimeFormatter {

    /**
     * "m:ss" under an hour, "h:mm:ss" from an hour on: 185 gives "3:05", 3725 gives "1:02:05".
     */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        // Dividing by 60 and then taking % 60 keeps only the minutes left over after whole hours:
        // 3725 / 60 is 62, and 62 % 60 is 2.
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }
}

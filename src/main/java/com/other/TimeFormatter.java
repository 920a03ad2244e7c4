/*
 * Formats milliseconds as mm:ss, or hh:mm:ss once the duration reaches an hour, dropping the
 * sub-second part.
 */
package com.other;

public class TimeFormatter {

    public static String formatDuration(long duration) {
        int totalSeconds = (int) (duration / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped at 24; 3,725,000 ms gives 3725 s, hence "01:02:05".
        int hours = totalSeconds / 3600;

        String timeString;
        if (hours > 0) {
            // Format as hh:mm:ss
            timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            // Format as mm:ss
            timeString = String.format("%02d:%02d", minutes, seconds);
        }
        return timeString;
    }
}

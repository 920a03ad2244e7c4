/*
 * Turns a byte count into a two-decimal string with a B, KB, MB or GB suffix using 1024-based
 * units, e.g. 1536 gives "1.50KB".
 */
package com.other;

import java.text.DecimalFormat;

public class FileSizeFormatter {

    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Returned early because the "#.00" pattern would render zero as ".00".
        if (size == 0) {
            return "0B";
        }
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

}

package com.other.share;

import android.os.Environment;

import com.BaseApp;

/**
 * Where the share poster image lives: written by the share page, read by ShareHelper to save it
 * to the album or send it to WeChat. Kept in the app's external pictures dir so other apps can
 * read it.
 */
public final class ShareFiles {
    public static String dirPath = BaseApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    public static String fileName = "share_poster.png";
}

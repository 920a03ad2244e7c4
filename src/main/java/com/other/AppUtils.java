package com.other;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.BaseApp;
import com.blankj.utilcode.util.ActivityUtils;
import com.peltedor.DetailActivity;
import com.zhongye.yc.yph.jj.R;

/**
 * App-wide helpers: version and package checks, the fast-tap guard, input checks and the
 * loopback URLs of the P2P service.
 */
public final class AppUtils {
    private static final int FAST_CLICK_MS = 500;
    // Starts one interval in the past, so the very first tap is never taken as a fast one.
    private static long lastClickTime = -FAST_CLICK_MS;

    public static int getAppVersionCode() {
        try {
            PackageInfo info = BaseApp.getInstance().getPackageManager().getPackageInfo(BaseApp.getInstance().getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            BaseApp.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the previous accepted tap was less than 500 ms ago; such a tap is ignored and does
     * not move the window.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Letters and digits only, 6 to 16 long, with at least one letter and one digit. */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,16}$");
    }

    /**
     * Whether the detail page on top already holds its video with episodes; its retry button
     * reloads only while this is false.
     */
    public static boolean isDataLoaded() {
        Activity top = ActivityUtils.getTopActivity();
        if (!(top instanceof DetailActivity)) {
            return false;
        }
        DetailActivity detail = (DetailActivity) top;
        return detail.videosEntity != null && detail.videosEntity.getMap_list() != null
                && !detail.videosEntity.getMap_list().isEmpty();
    }

    /** Play URL through the local P2P service, which fetches vodUrl with the ck header. */
    public static String buildVideoUri(String vodUrl, String ck) {
        return "http://127.0.0.1:" + BaseApp.port + "/resource.m3u8?src=" + UrlUtils.encode(vodUrl) + "&ck=" + UrlUtils.encode(ck);
    }

    /** URL that asks the local P2P service to download vodUrl in the background. */
    public static String buildVodUrl(String vodUrl, String ck) {
        return "http://127.0.0.1:" + BaseApp.port + "/download?src=" + UrlUtils.encode(vodUrl) + "&ck=" + UrlUtils.encode(ck);
    }

    /** Colours every occurrence of keyword in text (case-insensitive) with colorPrimary. */
    public static CharSequence highlightKeyword(String text, String keyword) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text == null ? "" : text;
        }
        SpannableString span = new SpannableString(text);
        int color = ContextCompat.getColor(BaseApp.getInstance(), R.color.colorPrimary);
        String lowerText = text.toLowerCase();
        String lowerKey = keyword.toLowerCase();
        int start = lowerText.indexOf(lowerKey);
        while (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerText.indexOf(lowerKey, start + keyword.length());
        }
        return span;
    }
}

package com.other.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.ToastUtils;
import com.other.AppUtils;

import java.io.File;

/**
 * Sends an image to WeChat through its own share screens (no SDK): the chat picker or the
 * Moments (timeline) composer.
 */
public final class WxShareManager {
    public static final String WX_PACKAGE = "com.tencent.mm";
    private static final String WX_CHAT_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WX_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    private final Activity activity;

    private WxShareManager(Activity activity) {
        this.activity = activity;
    }

    public static WxShareManager with(Activity activity) {
        return new WxShareManager(activity);
    }

    /** toChat: true sends to a chat, false posts to Moments. */
    public void shareImage(File file, boolean toChat) {
        if (!AppUtils.isAppInstalled(WX_PACKAGE)) {
            ToastUtils.showShort("未安装微信");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WX_PACKAGE, toChat ? WX_CHAT_UI : WX_TIMELINE_UI));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    public void shareImageToTimeline(File file) {
        shareImage(file, false);
    }
}

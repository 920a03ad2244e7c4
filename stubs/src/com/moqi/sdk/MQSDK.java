// Stand-in for the moqi ad SDK entry point (com.moqi.sdk.MQSDK): no network and no real ads; its loaders show a
// placeholder box and fire the SDK callbacks in their usual order on the main looper.
package com.moqi.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MQSDK {
    private static final MQSDK INSTANCE = new MQSDK();
    /** Where every callback of this SDK is delivered. */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String appId;
    private String appKey;

    public static MQSDK getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /** Loaders refuse to work until initSdk had an app id and key. */
    public boolean isReady() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    /** The placeholder ad: a coloured box with the word 广告; a tap is a click, the corner × (if given) closes it. */
    public static View adBox(Context context, View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout box = new FrameLayout(context);
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(0xFF3F7FBF);
        label.setMinHeight((int) (120 * context.getResources().getDisplayMetrics().density));
        label.setOnClickListener(onClick);
        box.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("×");
            close.setTextColor(Color.WHITE);
            close.setPadding(24, 8, 24, 8);
            close.setOnClickListener(onClose);
            box.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return box;
    }
}

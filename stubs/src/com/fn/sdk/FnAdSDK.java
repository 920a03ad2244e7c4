// Stand-in for the fn ad SDK entry point (com.fn.sdk.FnAdSDK): no network and no real ads; its loaders show a
// placeholder box and fire the SDK listeners in their usual order on the main looper.
package com.fn.sdk;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.library.AppContextHolder;

public class FnAdSDK {
    /** Where every listener call of this SDK is delivered. */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Error code and message a loader reports before initFnSDK had an app id. */
    public static final int CODE_NOT_INIT = 1001;
    public static final String MSG_NOT_INIT = "初始化";

    private static FnConfig config;

    public static void initFnSDK(Application application, FnConfig fnConfig) {
        AppContextHolder.init(application);
        config = fnConfig;
        log("init appId=" + fnConfig.getAppId());
    }

    /** Loaders refuse to work until initFnSDK had an app id. */
    public static boolean isReady() {
        return config != null && !TextUtils.isEmpty(config.getAppId());
    }

    /** Event trace, printed only with FnConfig.debug(true). */
    public static void log(String msg) {
        if (config != null && config.isDebug()) {
            Log.d("FnAdSDK", msg);
        }
    }

    /** The placeholder ad: a coloured box with the word 广告 (测试广告 in test mode); a tap is a click, the corner × (if given) closes it. */
    public static View adBox(Context context, View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout box = new FrameLayout(context);
        TextView label = new TextView(context);
        label.setText(config != null && config.isTest() ? "测试广告" : "广告");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(0xFFBF7F3F);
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

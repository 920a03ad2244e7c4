// Stand-in for the moqi ad SDK's splash view: shows the placeholder box in the splash container, completes after a few seconds.
package com.moqi.sdk.manager.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.moqi.sdk.MQSDK;
import com.moqi.sdk.callback.SplashAdCallBack;

public class MQSplashAdView extends FrameLayout {
    private static final long SHOW_MS = 3000;

    private final String posId;
    private final FrameLayout container;
    private SplashAdCallBack callBack;
    private final Runnable complete = () -> callBack.onAdComplete();

    public MQSplashAdView(Activity activity, String posId, FrameLayout container) {
        super(activity);
        this.posId = posId;
        this.container = container;
    }

    public void setSplashAdCallBack(SplashAdCallBack callBack) {
        this.callBack = callBack;
    }

    public void loadAd() {
        MQSDK.MAIN.post(() -> {
            if (!MQSDK.getInstance().isReady()) {
                callBack.onAdFail(-1, "初始化");
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                callBack.onAdFail(-2, "广告位为空");
                return;
            }
            if (getParent() == null) {
                container.addView(this);
            }
            addView(MQSDK.adBox(getContext(), v -> callBack.onAdClick(), v -> {
                if (MQSDK.MAIN.hasCallbacks(complete)) {
                    MQSDK.MAIN.removeCallbacks(complete);
                    callBack.onAdSkipped();
                }
            }));
            callBack.onAdCached();
            callBack.onAdShow();
            MQSDK.MAIN.postDelayed(complete, SHOW_MS);
        });
    }
}

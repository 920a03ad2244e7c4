// Stand-in for the moqi ad SDK's reward video loader: the "video" is the placeholder box shown for a few seconds.
package com.moqi.sdk.manager;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.moqi.sdk.MQSDK;
import com.moqi.sdk.callback.RewardVideoADCallBack;

public class MQRewardVideoLoader {
    /** Length of the placeholder video. */
    private static final long VIDEO_MS = 3000;

    private final Activity activity;
    private final String posId;
    private RewardVideoADCallBack callBack;
    private boolean loaded;

    public MQRewardVideoLoader(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setRewardVideoADCallBack(RewardVideoADCallBack callBack) {
        this.callBack = callBack;
    }

    public void loadAD() {
        MQSDK.MAIN.post(() -> {
            if (!MQSDK.getInstance().isReady()) {
                callBack.onAdFail(-1, "初始化");
            } else if (TextUtils.isEmpty(posId)) {
                callBack.onAdFail(-2, "广告位为空");
            } else {
                loaded = true;
                callBack.onADLoad();
            }
        });
    }

    /** Plays the loaded ad once: shown, watched to the end, rewarded, closed. */
    public void showAD(Activity host) {
        if (!loaded) {
            MQSDK.MAIN.post(() -> callBack.onAdFail(-3, "广告未加载"));
            return;
        }
        loaded = false;
        Dialog dialog = new Dialog(host != null ? host : activity);
        dialog.setCancelable(false);
        dialog.setContentView(MQSDK.adBox(dialog.getContext(), v -> callBack.onAdClick(), null));
        dialog.show();
        MQSDK.MAIN.post(callBack::onAdShow);
        MQSDK.MAIN.postDelayed(() -> {
            callBack.onVideoComplete();
            callBack.onReward();
            dialog.dismiss();
            callBack.onAdClose();
        }, VIDEO_MS);
    }
}

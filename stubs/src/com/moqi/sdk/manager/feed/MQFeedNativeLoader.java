// Stand-in for the moqi ad SDK's native feed loader: setting the callback starts the load.
package com.moqi.sdk.manager.feed;

import android.app.Activity;
import android.text.TextUtils;

import com.moqi.sdk.MQSDK;
import com.moqi.sdk.callback.FeedNativeAdCallBack;
import com.moqi.sdk.manager.MQNativeAd;

public class MQFeedNativeLoader {
    private final Activity activity;
    private final String posId;

    public MQFeedNativeLoader(Activity activity, String posId, int feedStyle) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setNativeAdCallBack(FeedNativeAdCallBack callBack) {
        MQSDK.MAIN.post(() -> {
            if (!MQSDK.getInstance().isReady()) {
                callBack.onAdFail(-1, "初始化");
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                callBack.onAdFail(-2, "广告位为空");
                return;
            }
            MQNativeAd ad = new MQNativeAd(MQSDK.adBox(activity, v -> callBack.onAdClick(), v -> callBack.onAdClose()));
            callBack.onAdCached(ad);
            MQSDK.MAIN.post(callBack::onAdShow);
        });
    }
}

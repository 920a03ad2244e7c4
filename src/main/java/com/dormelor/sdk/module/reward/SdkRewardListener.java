/*
 * Declares the ad event callbacks that RewardModule.sdkListener implements, on top of BaseListener
 * and BaseNewListener, which must supply the other methods it overrides. Apart from onRequest,
 * each method takes the request id, order id and two third-party ids, which the implementation
 * copies into an AdBean before reporting or notifying the app.
 */
package com.dormelor.sdk.module.reward;

import com.dormelor.sdk.module.BaseListener;
import com.dormelor.sdk.module.BaseNewListener;

public interface SdkRewardListener extends BaseListener, BaseNewListener {
    void alipayReport(String requestId, String orderId, String thAppId, String thAdsId);

    void onClick(String requestId, String orderId, String thAppId, String thAdsId);

    void onClose(String requestId, String orderId, String thAppId, String thAdsId);

    void onComplete(String requestId, String orderId, String thAppId, String thAdsId);

    void onExpose(String requestId, String orderId, String thAppId, String thAdsId);

    void onLoaded(String requestId, String orderId, String thAppId, String thAdsId);

    /**
     * The only method that takes the module's appId and adId rather than per-ad ids; requestAd
     * calls it just before the HTTP request.
     */
    void onRequest(String appId, String adId);

    void onReward(String requestId, String orderId, String thAppId, String thAdsId);

    void onShow(String requestId, String orderId, String thAppId, String thAdsId);

    void onWakeUp(String requestId, String orderId, String thAppId, String thAdsId);

    void onWakeUpError(String requestId, String orderId, String thAppId, String thAdsId);

    void openUrlReport(String requestId, String orderId, String thAppId, String thAdsId);
}

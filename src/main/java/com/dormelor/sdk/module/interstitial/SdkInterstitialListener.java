/*
 * Interstitial ad callback contract combining BaseListener and BaseNewListener with
 * request-to-wake-up lifecycle events.
 */
package com.dormelor.sdk.module.interstitial;

import com.dormelor.sdk.module.BaseListener;
import com.dormelor.sdk.module.BaseNewListener;

/**
 * 插屏广告接口回调
 */
public interface SdkInterstitialListener extends BaseListener, BaseNewListener {

    /**
     * These members match SdkBannerListener one for one, but the two interfaces are unrelated
     * types, so an implementation of one cannot be passed where the other is expected.
     */
    void onRequest(String adTaskId, String adUnitId);

    void onLoaded(String adTaskId, String adUnitId, String requestId, String responseStr);

    void onShow(String adTaskId, String adUnitId, String requestId, String dspName);

    void onExpose(String adTaskId, String adUnitId, String requestId, String dspName);

    void onClick(String adTaskId, String adUnitId, String requestId, String dspName);

    void onComplete(String adTaskId, String adUnitId, String requestId, String dspName);

    void onClose(String adTaskId, String adUnitId, String requestId, String dspName);

    void onWakeUp(String adTaskId, String adUnitId, String requestId, String dspName);

    void onWakeUpError(String adTaskId, String adUnitId, String requestId, String dspName, int errCode, String errMsg);
}

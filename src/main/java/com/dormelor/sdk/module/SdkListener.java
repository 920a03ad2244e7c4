/*
 * General ad callback contract. It combines BaseListener's timeout and sensor hooks and
 * BaseNewListener's JS and error callbacks with lifecycle events from request through close and
 * wake-up, none of which carry an adType.
 */
package com.dormelor.sdk.module;

import com.dormelor.sdk.event.http.databean.BaseReportData;

/**
 * 广告接口回调
 */
public interface SdkListener extends BaseListener, BaseNewListener {

    void onRequest(String adTaskId, String adUnitId);

    void onLoaded(String adTaskId, String adUnitId, String requestId, String responseStr);

    void onShow(String adTaskId, String adUnitId, String requestId, String dspName);

    void onExpose(String adTaskId, String adUnitId, String requestId, String dspName);

    /**
     * onExposeError and onErrorExpose below have identical parameter lists yet are separate
     * methods, so every implementation must provide both.
     */
    void onExposeError(String adTaskId, String adUnitId, String requestId, String dspName, BaseReportData apiResponse);

    void onClick(String adTaskId, String adUnitId, String requestId, String dspName);

    void onComplete(String adTaskId, String adUnitId, String requestId, String dspName);

    void onErrorExpose(String adTaskId, String adUnitId, String requestId, String dspName, BaseReportData apiResponse);

    void onClose(String adTaskId, String adUnitId, String requestId, String dspName);

    void onWakeUp(String adTaskId, String adUnitId, String requestId, String dspName);

    /**
     * errCode and errMsg follow dspName, the reverse of FlowSdkListener's order.
     */
    void onWakeUpError(String adTaskId, String adUnitId, String requestId, String dspName, int errCode, String errMsg);
}

/*
 * Callback contract for flow ads, covering request, load, JS result, show, expose, click,
 * complete, close and wake-up, plus error and timeout. Unlike SdkListener, it stands alone rather
 * than extending BaseListener and BaseNewListener. Most of its events carry an extra adType
 * argument.
 */
package com.dormelor.sdk.module;

import android.view.View;

/**
 * 流接口回调
 */
public interface FlowSdkListener {

    void onRequest(String adTaskId, String adUnitId);

    void onLoaded(String adTaskId, String adUnitId, String requestId, String responseStr);

    void onJsSuccess(String adTaskId, String adUnitId, String requestId, String adType, String responseStr);

    void onJsError(String adTaskId, String adUnitId, String requestId, String adType, String responseStr);

    /**
     * adType sits between code and msg, so the argument order differs from
     * BaseNewListener.onError.
     */
    void onError(String adTaskId, String adUnitId, String requestId, String originAdNum, int code, String adType, String msg);

    void onTimeOut(String adTaskId, String adUnitId, int appErrorCode, String appErrorMsg);

    void onShow(String adTaskId, String adUnitId, String requestId, String adType, String dspName);

    void onExpose(String adTaskId, String adUnitId, String requestId, String adType, String dspName);

    void onClick(String adTaskId, String adUnitId, String requestId, String adType, String dspName);

    void onComplete(String adTaskId, String adUnitId, String requestId, String adType, String dspName);

    /**
     * The only callback here that also passes the native View being closed.
     */
    void onClose(String adTaskId, String adUnitId, String requestId, String adType, String dspName, View nativeView);

    void onWakeUp(String adTaskId, String adUnitId, String requestId, String adType, String dspName);

    /**
     * dspName comes last, after the error code and message, whereas SdkListener.onWakeUpError
     * places it before them.
     */
    void onWakeUpError(String adTaskId, String adUnitId, String requestId, String adType, int appErrorCode, String appErrorMsg, String dspName);
}

/*
 * Callbacks for the outcome of launching a deep link: success, error, or app not installed.
 */
package com.dormelor.sdk.common.scheme.wakeup;

/**
 * 调起唤醒回调
 */
public interface WakeUpListener {
    void onSuccess(String deepLink);
    void onError(String deepLink, String msg);
    void onUnInstallApp(String msg);
}

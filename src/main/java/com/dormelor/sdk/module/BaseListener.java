/*
 * Shared ad callbacks: timeout with an error code and message, plus a sensor hook.
 */
package com.dormelor.sdk.module;

public interface BaseListener {
    void onTimeOut(String adTaskId, String adUnitId, int appErrorCode, String appErrorMsg);

    void sensorListener();
}

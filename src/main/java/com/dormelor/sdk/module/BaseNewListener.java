/*
 * Callbacks for JS success or error responses and for request errors carrying originAdNum, a code
 * and a message.
 */
package com.dormelor.sdk.module;

public interface BaseNewListener {

    void onJsSuccess(String adTaskId, String adUnitId, String requestId, String responseStr);

    void onJsError(String adTaskId, String adUnitId, String requestId, String responseStr);

    void onError(String adTaskId, String adUnitId, String requestId, String originAdNum, int code, String msg);
}

/*
 * Generic HTTP result callback keyed by request id, covering success as a T value or raw bytes,
 * errors and timeouts.
 */
package com.dormelor.sdk.common.network;

/**
 * http请求的监听器
 */
public interface OnHttpListener<T> {

    void onSuccess(final String requestId , T success, String msg);

    void onSuccess(final String requestId , byte[] success, String msg);

    void onError(final String requestId , int code, String msg);

    void onTimeOut(final String requestId , int code, String msg);

}

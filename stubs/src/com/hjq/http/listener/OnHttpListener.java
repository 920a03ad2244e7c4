// Stands in for the EasyHttp library (com.hjq.http), written from the app's callers.
package com.hjq.http.listener;

import okhttp3.Call;

/** Request callbacks, all delivered on the main thread. */
public interface OnHttpListener<T> {
    void onHttpSuccess(T result);

    void onHttpFail(Throwable throwable);

    default void onHttpStart(Call call) {
    }

    default void onHttpEnd(Call call) {
    }
}

// Stands in for the EasyHttp library (com.hjq.http), written from the app's callers.
package com.hjq.http.listener;

import okhttp3.Call;

/**
 * Forwards every callback to the wrapped listener. Subclasses fix the reply type through their
 * type argument (e.g. HttpCallbackProxy&lt;HttpData&lt;X&gt;&gt;) and override what they handle.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HttpCallbackProxy<T> implements OnHttpListener<T> {
    private final OnHttpListener mListener;

    public HttpCallbackProxy(OnHttpListener listener) {
        mListener = listener;
    }

    @Override
    public void onHttpStart(Call call) {
        mListener.onHttpStart(call);
    }

    @Override
    public void onHttpSuccess(T result) {
        mListener.onHttpSuccess(result);
    }

    @Override
    public void onHttpFail(Throwable throwable) {
        mListener.onHttpFail(throwable);
    }

    @Override
    public void onHttpEnd(Call call) {
        mListener.onHttpEnd(call);
    }
}

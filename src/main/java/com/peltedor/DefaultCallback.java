/*
 * Wraps another HTTP listener. Each success is passed on to it first, then logged as JSON when the
 * response reports request success.
 */
package com.peltedor;

import com.blankj.utilcode.util.GsonUtils;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.http.model.HttpData;
import com.other.Logger;

public class DefaultCallback extends HttpCallbackProxy<HttpData> {

    /**
     * The activity argument is not stored; only the listener is handed to the proxy.
     */
    public DefaultCallback(MainActivity activity, OnHttpListener callback) {
        super(callback);
    }

    @Override
    public void onHttpSuccess(HttpData data) {
        super.onHttpSuccess(data);
        if (data.isRequestSuccess()) {
            Logger.logError("============>>>> " + GsonUtils.toJson(data));
        }
    }
}

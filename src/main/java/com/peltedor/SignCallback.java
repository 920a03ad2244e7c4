/*
 * Logs the reply to the local device-sign request: the body text on success and the exception
 * message on failure. Any error while reading the body is ignored, and the activity argument is
 * not kept.
 */
package com.peltedor;

import com.other.HttpUtils;
import com.other.Logger;

import java.io.IOException;

import okhttp3.Response;

public class SignCallback implements HttpUtils.HttpCallback {

    public SignCallback(MainActivity activity) {
    }

    @Override
    public void onSuccess(Response response) {
        try {
            Logger.logError("=========>>> getSign success " + response.body().string());
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onFailure(IOException e) {
        Logger.logError("=========>>> getSign failed " + e.getMessage());
    }
}

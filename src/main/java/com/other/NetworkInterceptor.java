/*
 * Wraps chain.proceed with two log lines and a timer. The request and the response pass through
 * unchanged.
 */
package com.other;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor of HttpUtils' client: logs each request line and its response status.
 */
public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Wall-clock start, so the logged time covers this step and everything after it in the
        // chain, including network time.
        long start = System.currentTimeMillis();
        Logger.logDebug("==========>>> " + request.method() + " " + request.url());
        // If proceed throws, the exception goes up to the caller and no status line is logged.
        Response response = chain.proceed(request);
        Logger.logDebug("==========>>> " + response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start) + "ms)");
        // Returned as is; the body is not read here, so the caller can still consume it.
        return response;
    }
}

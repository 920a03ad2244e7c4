/*
 * Performs a blocking GET with one shared OkHttp client and returns the response body as text, or
 * an empty string if any exception occurs.
 */
package com.other;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpFetcher {
    public static final HttpFetcher INSTANCE = new HttpFetcher();

    public OkHttpClient client = new OkHttpClient();

    public String fetchBody(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        String body = "";
        try {
            // execute blocks the calling thread, so this must run off the Android main thread.
            Response response = client.newCall(request).execute();

            body = response.body().string();
        } catch (Exception e) {
            Logger.logError("=========>>> ${e.message}" + e.getMessage());
        }
        return body;
    }
}

/*
 * Sends asynchronous GET requests through OkHttp and relays the outcome to a caller-supplied
 * HttpCallback via CallbackAdapter. getClient lazily builds one shared client with a read, connect
 * and write timeout, connection retry and a network interceptor.
 */
package com.other;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    public static OkHttpClient client;

    /**
     * Read only when getClient first builds the client; changing it afterwards does not affect a
     * client that already exists.
     */
    public static int TIMEOUT_SECONDS = 5;

    public static void getAsync(String url, HttpCallback callback) {

        Callback adapter = new CallbackAdapter(callback);

        Request request = new Request.Builder().url(url).get().build();

        // enqueue returns immediately; the adapter's methods later run on an OkHttp worker thread,
        // not the Android main thread.
        client.newCall(request).enqueue(adapter);

    }

    public synchronized static OkHttpClient getClient() {

        if(client == null) {

            client = new OkHttpClient.Builder()
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .addNetworkInterceptor(new NetworkInterceptor())
                    .build();

        }

        return client;
    }

    public static class CallbackAdapter implements Callback {

        public HttpCallback callback;

        public CallbackAdapter(HttpCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            callback.onFailure(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            callback.onSuccess(response);
        }
    }

    public interface HttpCallback {

        void onSuccess(Response response);
        void onFailure(IOException e);

    }
}

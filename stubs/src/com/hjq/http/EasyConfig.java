// Stands in for the EasyHttp library (com.hjq.http), written from the app's callers.
package com.hjq.http;

import java.util.LinkedHashMap;
import java.util.Map;

/** Process-wide request settings: the server URL and the headers sent with every request. */
public final class EasyConfig {
    private static final EasyConfig INSTANCE = new EasyConfig();

    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private volatile String mServer = "";

    public static EasyConfig getInstance() {
        return INSTANCE;
    }

    public synchronized EasyConfig addHeader(String key, String value) {
        mHeaders.put(key, value == null ? "" : value);
        return this;
    }

    public synchronized Map<String, String> getHeaders() {
        return new LinkedHashMap<>(mHeaders);
    }

    public EasyConfig setServer(String server) {
        mServer = server;
        return this;
    }

    public String getServer() {
        return mServer;
    }
}

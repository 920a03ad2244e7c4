// Stands in for the EasyHttp library (com.hjq.http), written from the app's callers.
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.PostRequest;

public final class EasyHttp {
    private EasyHttp() {
    }

    /** Starts a POST whose callbacks are bound to the owner's lifecycle. */
    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }
}

// Stand-in for the DLNA casting library's ServiceActionCallback<T> (obfuscated as control.p).
package com.android.cast.dlna.dmc.control;

public interface p<T> {
    void onSuccess(T result);

    void onFailure(String msg);
}

// Stand-in for the DLNA casting library's ServiceActionCallback<T>.
package com.android.cast.dlna.dmc.control;

public interface ServiceActionCallback<T> {
    void onSuccess(T result);

    void onFailure(String msg);
}

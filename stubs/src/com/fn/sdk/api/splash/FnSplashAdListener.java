// Stand-in for the fn ad SDK's splash listener.
package com.fn.sdk.api.splash;

public interface FnSplashAdListener {
    void onLoaded();

    void onExposure();

    void onClick();

    void onClose();

    void onError(int code, String message, String detail);
}

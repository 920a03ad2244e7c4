// Stand-in for the fn ad SDK's interstitial listener.
package com.fn.sdk.api.interstitial;

public interface FnInterstitialAdListener {
    void onExposure();

    void onCached();

    void onClick();

    void onOpen();

    void onError(int code, String message, String detail);

    void onClose();
}

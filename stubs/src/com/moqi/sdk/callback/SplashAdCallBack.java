// Stand-in for the moqi ad SDK's splash callback.
package com.moqi.sdk.callback;

public interface SplashAdCallBack {
    void onAdShow();

    void onAdFail(int code, String msg);

    void onAdCached();

    void onAdClick();

    void onAdSkipped();

    void onAdClose();

    void onAdColseType(int type);

    void onAdComplete();
}

// Stand-in for the moqi ad SDK's reward video callback.
package com.moqi.sdk.callback;

public interface RewardVideoADCallBack {
    void onReward();

    void onADLoad();

    void onAdShow();

    void onAdClose();

    void onAdClick();

    void onAdFail(int code, String msg);

    void onVideoCached(String path);

    void onVideoComplete();
}

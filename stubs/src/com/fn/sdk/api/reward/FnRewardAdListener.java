// Stand-in for the fn ad SDK's reward video listener.
package com.fn.sdk.api.reward;

public interface FnRewardAdListener {
    void onLoaded();

    void onError(int code, String message, String detail);

    void onClick();

    void onClose();

    void onExpose();

    void onComplete();

    void onReward(String rewardInfo);

    void onCached();

    void onShow();
}

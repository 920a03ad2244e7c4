// Stand-in for the fn ad SDK's reward video: the "video" is the placeholder box in a dialog for a few seconds.
package com.fn.sdk.api.reward;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.fn.sdk.FnAdSDK;

public class FnRewardAd {
    private static final long VIDEO_MS = 3000;

    public void loadAd(Activity activity, String posId, FnRewardAdListener listener) {
        FnAdSDK.MAIN.post(() -> {
            if (!FnAdSDK.isReady()) {
                listener.onError(FnAdSDK.CODE_NOT_INIT, FnAdSDK.MSG_NOT_INIT, "reward " + posId);
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onError(1002, "广告位为空", "reward");
                return;
            }
            listener.onLoaded();
            listener.onCached();
            Dialog dialog = new Dialog(activity);
            dialog.setCancelable(false);
            dialog.setContentView(FnAdSDK.adBox(dialog.getContext(), v -> listener.onClick(), null));
            dialog.show();
            listener.onShow();
            listener.onExpose();
            FnAdSDK.MAIN.postDelayed(() -> {
                listener.onComplete();
                listener.onReward("{\"pos_id\":\"" + posId + "\"}");
                dialog.dismiss();
                listener.onClose();
            }, VIDEO_MS);
        });
    }
}

// Stand-in for the fn ad SDK's interstitial ad: the placeholder box in a dialog until the user closes it.
package com.fn.sdk.api.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.fn.sdk.FnAdSDK;

public class FnInterstitialAd {

    public void loadAd(Activity activity, String posId, FnInterstitialAdListener listener) {
        FnAdSDK.MAIN.post(() -> {
            if (!FnAdSDK.isReady()) {
                listener.onError(FnAdSDK.CODE_NOT_INIT, FnAdSDK.MSG_NOT_INIT, "interstitial " + posId);
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onError(1002, "广告位为空", "interstitial");
                return;
            }
            listener.onCached();
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(FnAdSDK.adBox(dialog.getContext(), v -> listener.onClick(), v -> dialog.dismiss()));
            dialog.setOnDismissListener(d -> listener.onClose());
            dialog.show();
            listener.onOpen();
            listener.onExposure();
            FnAdSDK.log("interstitial shown " + posId);
        });
    }
}

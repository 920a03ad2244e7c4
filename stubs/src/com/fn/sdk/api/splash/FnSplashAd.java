// Stand-in for the fn ad SDK's splash ad: the placeholder box fills the container for a few seconds, then closes.
package com.fn.sdk.api.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.fn.sdk.FnAdSDK;

public class FnSplashAd {
    private static final long SHOW_MS = 3000;

    public void loadAd(Activity activity, FrameLayout container, String posId, FnSplashAdListener listener) {
        FnAdSDK.MAIN.post(() -> {
            if (!FnAdSDK.isReady()) {
                listener.onError(FnAdSDK.CODE_NOT_INIT, FnAdSDK.MSG_NOT_INIT, "splash " + posId);
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onError(1002, "广告位为空", "splash");
                return;
            }
            View[] adView = new View[1];
            Runnable close = new Runnable() {
                boolean closed;

                @Override
                public void run() {
                    if (closed) {
                        return;
                    }
                    closed = true;
                    FnAdSDK.MAIN.removeCallbacks(this);
                    container.removeView(adView[0]);
                    listener.onClose();
                }
            };
            adView[0] = FnAdSDK.adBox(activity, v -> listener.onClick(), v -> close.run());
            container.addView(adView[0]);
            listener.onLoaded();
            listener.onExposure();
            FnAdSDK.log("splash shown " + posId);
            FnAdSDK.MAIN.postDelayed(close, SHOW_MS);
        });
    }
}

// Stand-in for the fn ad SDK's feed (flow) ad loader: delivers one placeholder ad for the container.
package com.fn.sdk.api.flow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.FnAdSDK;
import com.fn.sdk.api.flow.model.FnFlowData;

import java.util.Collections;

public class FnFLowAd {

    public void loadAd(Activity activity, ViewGroup container, String posId, FnFlowAdListener listener) {
        FnAdSDK.MAIN.post(() -> {
            if (!FnAdSDK.isReady()) {
                listener.onError(FnAdSDK.CODE_NOT_INIT, FnAdSDK.MSG_NOT_INIT, "flow " + posId);
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onError(1002, "广告位为空", "flow");
                return;
            }
            FnAdSDK.log("flow loaded " + posId);
            listener.onLoaded(Collections.singletonList(new FnFlowData(container.getContext(), listener)));
        });
    }
}

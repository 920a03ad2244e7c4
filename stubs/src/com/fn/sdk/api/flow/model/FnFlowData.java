// Stand-in for the fn ad SDK's one loaded feed ad: render() builds the placeholder box, shown once rendered.
package com.fn.sdk.api.flow.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fn.sdk.FnAdSDK;
import com.fn.sdk.api.flow.FnFlowAdListener;

public class FnFlowData {
    private final Context context;
    private final FnFlowAdListener listener;
    private View view;

    public FnFlowData(Context context, FnFlowAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void render() {
        if (view == null) {
            view = FnAdSDK.adBox(context, v -> listener.onClick(), v -> listener.onClose(this));
            FnAdSDK.MAIN.post(listener::onExposure);
        }
    }

    public View getViews() {
        return view;
    }

    /** Detaches and drops the ad view. */
    public void onDestroy() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}

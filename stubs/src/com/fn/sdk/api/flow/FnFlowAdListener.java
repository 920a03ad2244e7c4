// Stand-in for the fn ad SDK's feed (flow) listener.
package com.fn.sdk.api.flow;

import com.fn.sdk.api.flow.model.FnFlowData;

import java.util.List;

public interface FnFlowAdListener {
    void onExposure();

    void onClick();

    void onClose(FnFlowData data);

    void onError(int code, String message, String detail);

    void onLoaded(List<FnFlowData> list);
}

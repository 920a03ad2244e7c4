// Stand-in for the DLNA casting library's DeviceControl.
package com.android.cast.dlna.dmc.control;

import kotlin.Unit;
import org.fourthline.cling.support.model.PositionInfo;

public interface DeviceControl {
    void seek(long millis, ServiceActionCallback<Unit> callback);

    void stop(ServiceActionCallback<Unit> callback);

    void setAVTransportURI(String uri, String title, ServiceActionCallback<Unit> callback);

    void getPositionInfo(ServiceActionCallback<PositionInfo> callback);

    void pause(ServiceActionCallback<Unit> callback);

    void play(String speed, ServiceActionCallback<Unit> callback);
}

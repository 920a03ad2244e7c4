// Stand-in for the DLNA casting library's OnDeviceControlListener.
package com.android.cast.dlna.dmc.control;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.support.lastchange.EventedValue;

public interface OnDeviceControlListener {
    void onConnected(Device<?, ?, ?> device);

    void onEventChanged(EventedValue<?> event);

    void onDisconnected(Device<?, ?, ?> device);
}

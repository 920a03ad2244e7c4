// Stand-in for the DLNA casting library's OnDeviceRegistryListener (devices found / lost by discovery).
package com.android.cast.dlna.dmc;

import org.fourthline.cling.model.meta.b;

public interface OnDeviceRegistryListener {
    void onDeviceAdded(b<?, ?, ?> device);

    void onDeviceRemoved(b<?, ?, ?> device);
}

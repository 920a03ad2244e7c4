// Stand-in for the DLNA casting library's OnDeviceControlListener (obfuscated as control.o).
package com.android.cast.dlna.dmc.control;

import org.fourthline.cling.model.meta.b;

public interface o {
    /** onConnected */
    void a(b<?, ?, ?> device);

    /** onEventChanged */
    void b(org.fourthline.cling.support.lastchange.b<?> event);

    /** onDisconnected */
    void c(b<?, ?, ?> device);
}

// Stand-in for the cling UPnP library's Device<DI, D, S> (obfuscated as org.fourthline.cling.model.meta.b).
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public class b<DI, D, S> {
    private final DeviceType type;
    private final DeviceDetails details;

    public b(DeviceType type, DeviceDetails details) {
        this.type = type;
        this.details = details;
    }

    public DeviceType getType() {
        return type;
    }

    /** getDetails() */
    public DeviceDetails m() {
        return details;
    }
}

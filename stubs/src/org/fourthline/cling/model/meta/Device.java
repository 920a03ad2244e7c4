// Stand-in for the cling UPnP library's Device<DI, D, S>.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public class Device<DI, D, S> {
    private final DeviceType type;
    private final DeviceDetails details;

    public Device(DeviceType type, DeviceDetails details) {
        this.type = type;
        this.details = details;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }
}

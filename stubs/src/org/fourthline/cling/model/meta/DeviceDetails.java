// Stand-in for the cling UPnP library's DeviceDetails (what Device.m() returns).
package org.fourthline.cling.model.meta;

public class DeviceDetails {
    private final String friendlyName;

    public DeviceDetails(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /** getFriendlyName() */
    public String d() {
        return friendlyName;
    }
}

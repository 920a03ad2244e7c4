/*
 * Answers the JD SDK's privacy queries. Location permission, phone-state permission, IMEI and OAID
 * come from the app's global config. The location value and the IP permission and value fall back
 * to the SDK base class. JDInitAdapter hands an instance to the SDK config during start.
 */
package com.kc.openset.advertisers.jd;

import com.jd.ad.sdk.bl.initsdk.JADPrivateController;
import com.jd.ad.sdk.dl.baseinfo.JADLocation;
import com.kc.openset.ad.base.bridge.utils.GlobalConfigBridge;

public class JDController extends JADPrivateController {
    @Override
    public boolean isCanUseLocation() {
        return GlobalConfigBridge.canReadLocation();
    }

    @Override
    public JADLocation getLocation() {
        return super.getLocation();
    }

    @Override
    public boolean isCanUsePhoneState() {
        return GlobalConfigBridge.canUsePhoneState();
    }

    @Override
    public String getImei() {
        return GlobalConfigBridge.getIMEI();
    }

    @Override
    public String getOaid() {
        return GlobalConfigBridge.getOAID();
    }

    @Override
    public boolean isCanUseIP() {
        return super.isCanUseIP();
    }

    @Override
    public String getIP() {
        return super.getIP();
    }
}

/*
 * Produces a device identifier, preferring the OAID reported by MdidSdkHelper and otherwise using
 * a random 32-character hex UUID. getDeviceId starts the SDK, which reports through the OnSupport
 * callback. It also schedules a timer task that assigns a random id after 300 ms when the init
 * result is one of the listed codes. Both paths write the shared deviceId field, and getDeviceId
 * returns whatever that field holds at the moment it returns, so the result depends on whether the
 * callback has already run.
 */
package com.dormelor.sdk.common.helper;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.fn.sdk.library.LogUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class DevicesHelper {

    public String deviceId;

    /**
     * Removes the four dashes from a random UUID, leaving 32 hex characters.
     */
    public String generateUuid() {
        String uuid = UUID.randomUUID().toString();
        return uuid.replace("-", "");
    }

    public String getDeviceId(Context context) {
        try {
            int result = MdidSdkHelper.InitSdk(context, false, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    // With no supplier no ids can be read, so a random id is stored instead.
                    if (supplier == null) {
                        deviceId = generateUuid();
                        return;
                    }
                    String OAID = supplier.getOAID();
                    String VAID = supplier.getVAID();
                    String AAID = supplier.getAAID();
                    // This local shadows the field; its final value is copied to
                    // DevicesHelper.this.deviceId at the end of the callback.
                    String deviceId = "";

                    String result = "support: " + (isSupport ? "true" : "false") + "\n" +
                            "OAID: " + OAID + "\n" +
                            "VAID: " + VAID + "\n" +
                            "AAID: " + AAID + "\n";
                    LogUtils.log("", supplier.toString());
                    LogUtils.log("", result);
                    LogUtils.log("", "get oaid, oaid = " + OAID);

                    // An empty OAID, or the literal all-zero one, is replaced by a random id; any
                    // other OAID is used as is.
                    if (OAID.length() == 0) {
                        deviceId = generateUuid();
                    } else {
                        if (OAID.equals("00000000-0000-0000-0000-000000000000")) {
                            deviceId = generateUuid();
                        } else {
                            deviceId = OAID;
                        }
                    }
                    DevicesHelper.this.deviceId = deviceId;
                }
            });
            LogUtils.log("", String.valueOf(result));

            // Runs once on the Timer's own thread 300 ms later, and overwrites deviceId only for
            // the result codes it lists.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (result == 1008612) {
                        deviceId = generateUuid();
                    } else if (result == 1008613) {
                        deviceId = generateUuid();
                    } else if (result == 1008612) {
                        deviceId = generateUuid();
                    } else if (result == 1008615) {
                        deviceId = generateUuid();
                    }
                }
            };

            Timer timer = new Timer();
            timer.schedule(task, 300);

        } catch (Exception e) {
            // Any exception while starting the SDK falls back to a random id, which is then
            // returned.
            deviceId = generateUuid();
        }
        return deviceId;
    }
}

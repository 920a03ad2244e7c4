/*
 * Reports whether the system currently has a connected VPN-type network by asking
 * ConnectivityManager for TYPE_VPN.
 */
package com.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class VpnUtils {
    // 检查 VPN 类型的网络是否已连接
    public static boolean isVpnConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        // getNetworkInfo returns null when no VPN network exists, which counts as not connected.
        return net==null?false:net.isConnected();
    }

}

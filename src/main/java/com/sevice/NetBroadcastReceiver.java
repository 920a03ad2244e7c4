package com.sevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * Registered by MainActivity for ConnectivityManager.CONNECTIVITY_ACTION; tells the user when the
 * connection is lost.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && !NetworkUtils.isConnected()) {
            ToastUtils.showShort("网络不可用，请检查网络");
        }
    }
}

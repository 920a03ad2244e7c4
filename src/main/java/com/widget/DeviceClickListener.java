/*
 * Handles a tap in the device list by swapping the overlay from the list panel to the link panel,
 * storing the chosen device and showing its name. It then starts a connection whose result goes to
 * a ConnectCallback built from this listener.
 */
package com.widget;

import android.view.View;
import android.widget.AdapterView;

import com.peltedor.DetailActivity;
import com.android.cast.dlna.dmc.DLNACastManager;
import com.other.Logger;

public class DeviceClickListener implements AdapterView.OnItemClickListener {

    public final LinkTvView linkTvView;

    public final DetailActivity activity;

    public DeviceClickListener(LinkTvView linkTvView, DetailActivity activity) {
        this.linkTvView = linkTvView;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        linkTvView.deviceListLayout.setVisibility(View.GONE);
        linkTvView.linkLayout.setVisibility(View.VISIBLE);
        linkTvView.selectedDevice = linkTvView.deviceAdapter.getItem(position);
        // With no device at that position the overlay is closed instead of connecting.
        if (linkTvView.selectedDevice == null) {
            linkTvView.setVisibility(View.GONE);
            return;
        }
        Logger.logError("==============>>>> " + linkTvView.selectedDevice.getType().getType());
        linkTvView.deviceNameText.setText(linkTvView.selectedDevice.getDetails().getFriendlyName());

        // 连接设备
        linkTvView.linkController = DLNACastManager.INSTANCE.connectDevice(linkTvView.selectedDevice, new ConnectCallback(this));
    }
}

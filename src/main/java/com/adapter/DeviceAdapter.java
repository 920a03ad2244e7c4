/*
 * List adapter that also listens to the DLNA device registry. Discovered devices are appended to
 * its list without duplicates and removed ones are dropped. Each real change refreshes the list,
 * whose rows show the device's friendly name.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cast.dlna.dmc.OnDeviceRegistryListener;
import com.zhongye.yc.yph.jj.R;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 投屏设备列表：跟随 DLNA 设备发现增删，每行显示设备名
 */
public class DeviceAdapter extends BaseAdapter implements OnDeviceRegistryListener {

    public final LayoutInflater inflater;
    /**
     * Kept in discovery order. A row's position equals its list index, which getItemId also
     * returns.
     */
    public final List<Device<?, ?, ?>> devices = new ArrayList<>();

    public DeviceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Device<?, ?, ?> getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given. The cast needs the root of item_device to be a TextView.
        TextView nameView = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.item_device, parent, false));
        nameView.setText(getItem(position).getDetails().getFriendlyName());
        return nameView;
    }

    @Override
    public void onDeviceAdded(Device<?, ?, ?> device) {
        // contains uses Device equality, so a device that is reported twice still gets only one
        // row.
        if (!devices.contains(device)) {
            devices.add(device);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onDeviceRemoved(Device<?, ?, ?> device) {
        // Refreshes only when the device was actually in the list.
        if (devices.remove(device)) {
            notifyDataSetChanged();
        }
    }
}

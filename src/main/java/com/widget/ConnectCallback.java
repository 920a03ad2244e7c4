/*
 * Reacts to the result of a DLNA device connection started by DeviceClickListener. On connect it
 * rewrites the activity's video URI so its loopback host becomes this phone's IPv4 address. It
 * then sends that URI and the title to the renderer through the LinkTvView's linkController, and
 * on success marks the play button as playing and starts the once-per-second progress poll. On
 * disconnect it hides the whole LinkTvView overlay, and it reaches all of this state only through
 * the DeviceClickListener it holds.
 */
package com.widget;

import android.view.View;

import androidx.annotation.NonNull;

import com.android.cast.dlna.dmc.control.OnDeviceControlListener;
import com.android.cast.dlna.dmc.control.ServiceActionCallback;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.other.Logger;

import kotlin.Unit;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.support.lastchange.EventedValue;

public class ConnectCallback implements OnDeviceControlListener {

    /**
     * Gives access to both the overlay and the activity that owns the video URI and title.
     */
    public final DeviceClickListener deviceClickListener;

    public ConnectCallback(DeviceClickListener deviceClickListener) {
        this.deviceClickListener = deviceClickListener;
    }

    @Override
    public void onConnected(@NonNull Device<?, ?, ?> connectDevice) {
        // 连接成功，执行相关操作
        String deviceName = connectDevice.getDetails().getFriendlyName();
        ToastUtils.showShort("成功连接：" + deviceName);


        String videoUri = deviceClickListener.activity.videoUri;

        videoUri = videoUri.replace("127.0.0.1", NetworkUtils.getIPAddress(true));
        Logger.logError("=============>>> minevideoUri   " + videoUri);
        //执行 播放
        deviceClickListener.linkTvView.linkController.setAVTransportURI(videoUri, deviceClickListener.activity.titleView.getTitle(), new ServiceActionCallback<Unit>() {
                @Override
                public void onSuccess(@NonNull Unit result) {
                    // 播放成功的处理
                    ToastUtils.showShort("已播放");
                    // Selected means playing; the play/pause click handler in LinkTvView reads it
                    // to choose between pause and play.
                    deviceClickListener.linkTvView.playPauseButton.setSelected(true);
                    deviceClickListener.linkTvView.pollHandler.startPolling();
                }
                @Override
                public void onFailure(@NonNull String error) {
                    // 播放失败的处理
                    ToastUtils.showShort(error);
                }
            });
    }

    @Override
    public void onEventChanged(@NonNull EventedValue<?> changedValue) {

    }

    @Override
    public void onDisconnected(@NonNull Device<?, ?, ?> device) {
        // 无法连接，执行相关操作
        String deviceName = device.getDetails().getFriendlyName();
        ToastUtils.showShort("无法连接：" + deviceName);

        deviceClickListener.linkTvView.setVisibility(View.GONE);
    }
}

/*
 * Overlay for casting the current video to a DLNA renderer, with a device-list panel and a link
 * panel for the connected device. show() reveals it, and on the first call initViews() binds the
 * views, fills the list through a DeviceAdapter registered as device listener and schedules
 * hideDevicesTask. Choosing a device hands off to DeviceClickListener and ConnectCallback, which
 * set selectedDevice and linkController and start PollHandler; each poll runs progressTask to
 * refresh position, duration and the seek bar. The player-component callbacks are empty, and
 * views, controller and duration are public fields written by those two classes.
 */
package com.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peltedor.DetailActivity;
import com.android.cast.dlna.dmc.DLNACastManager;
import com.android.cast.dlna.dmc.control.DeviceControl;
import com.android.cast.dlna.dmc.control.ServiceActionCallback;
import com.blankj.utilcode.util.ToastUtils;
import com.other.Logger;
import com.zhongye.yc.yph.jj.R;

import kotlin.Unit;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.support.model.PositionInfo;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class LinkTvView extends LinearLayout implements IControlComponent {
    public View leftView;

    public RelativeLayout deviceListLayout;
    public RelativeLayout linkLayout;

    public LinearLayout selectLayout,closeLayout;
    public TextView deviceNameText;

    public ImageView playPauseButton;
    public TextView positionText, durationText;
    public SeekBar progressBar;

    /**
     * Set once initViews has run, so view lookups and listener registration happen a single time.
     */
    public boolean initialized;
    public com.adapter.DeviceAdapter deviceAdapter;

    /**
     * Null until a device is picked; the close button disconnects this device.
     */
    public Device selectedDevice;
    /**
     * Assigned by DeviceClickListener and used by the click and poll handlers; progressTask skips
     * its request while this is null.
     */
    public DeviceControl linkController;

    public Runnable hideDevicesTask,progressTask;
    public PollHandler pollHandler;

    /**
     * Track length in milliseconds, 0 until the first successful position poll; seeking does
     * nothing while it stays 0.
     */
    public Long durationMs;

    public LinkTvView(Context context) {
        this(context, null);
    }

    public LinkTvView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkTvView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Hidden until show() is called.
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.view_link_tv, this, true);
        setClickable(true);

        initialized = false;
        pollHandler = new PollHandler();
        durationMs = 0L;
        hideDevicesTask = new Runnable() {
            @Override
            public void run() {
                // Runs 5 s after the list is shown: with no devices found it toasts that none were
                // detected and closes the overlay, otherwise it hides only selectLayout and keeps
                // the list.
                if (deviceAdapter.getCount() == 0) {
                    ToastUtils.showShort("未检测到投屏设备");
                    setVisibility(View.GONE);
                } else {
                    selectLayout.setVisibility(View.GONE);
                }
            }
        };
        progressTask = new Runnable() {
            @Override
            public void run() {
                if(linkController!=null){
                    linkController.getPositionInfo(new ServiceActionCallback<PositionInfo>() {
                        @Override
                        public void onSuccess(@NonNull PositionInfo result) {
                            // Captured once: a 90 s track stores 90000, and later polls leave it
                            // unchanged even if the reported duration changes.
                            if (durationMs == 0) {
                                durationMs = result.getTrackDurationSeconds() * 1000L;
                            }
                            // Seconds are multiplied by 1000 because stringForTime formats
                            // milliseconds.
                            positionText.setText(PlayerUtils.stringForTime((int) result.getTrackElapsedSeconds() * 1000));
                            durationText.setText(PlayerUtils.stringForTime((int) result.getTrackDurationSeconds() * 1000));
                            // The bar shows the renderer's elapsed percent as is; seeking divides
                            // by getMax(), so the two agree when the bar's max is 100.
                            progressBar.setProgress(result.getElapsedPercent());
                        }
                        @Override
                        public void onFailure(@NonNull String error) {

                        }
                    });
                }
            }
        };
    }

    /**
     * Every call returns the overlay to the device-list panel, even if the link panel was last
     * shown, for another 5 s; the panel is built once. bringToFront keeps it above sibling
     * components.
     */
    public void show(DetailActivity activity) {
        setVisibility(View.VISIBLE);
        bringToFront();
        setVisibility(VISIBLE);
        // initViews posts hideDevicesTask itself, so the else branch posts it only on later calls
        // and the first show does not queue it twice.
        if (!initialized) {
            initViews(activity);
            initialized = true;
        } else {
            postDelayed(hideDevicesTask, 5000);
        }
        selectLayout.setVisibility(View.VISIBLE);
        deviceListLayout.setVisibility(View.VISIBLE);
        linkLayout.setVisibility(View.GONE);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayStateChanged(int playState) {

    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    /**
     * Binds every view field, registers the device adapter with DLNACastManager and attaches the
     * touch, click and seek listeners; those listeners rely on linkController and selectedDevice
     * being set later by a device choice.
     */
    public final void initViews(DetailActivity activity) {
        leftView = findViewById(R.id.viewLeft);
        leftView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the left strip closes the overlay; returning false leaves the event
                // unconsumed.
                LinkTvView.this.setVisibility(View.GONE);
                return false;
            }
        });

        deviceListLayout = findViewById(R.id.rlSearchDevices);
        linkLayout = findViewById(R.id.rlLinkTv);
        deviceNameText = findViewById(R.id.tv_lelink_name);
        closeLayout = findViewById(R.id.llClose);
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clickView) {
                // Stops playback without a callback and disconnects, then stops polling so no
                // further position requests go to the dropped device.
                linkController.stop(null);
                DLNACastManager.INSTANCE.disconnectDevice(selectedDevice);
                pollHandler.stopPolling();
                LinkTvView.this.setVisibility(View.GONE);

            }
        });

        selectLayout = findViewById(R.id.llSelect);

        playPauseButton = findViewById(R.id.ivLkPause);
        positionText = findViewById(R.id.tvLkPosition);
        durationText = findViewById(R.id.tvLkduration);
        progressBar = findViewById(R.id.skLkProgress);

        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clickView) {
                // The selected state mirrors whether the renderer is playing; it changes only in
                // these callbacks, and a failure restores the previous state.
                if (playPauseButton.isSelected()) {
                    Logger.logError("=============>>> pause ");
                    linkController.pause(new ServiceActionCallback<Unit>() {
                        @Override
                        public void onSuccess(@NonNull Unit result) {
                            playPauseButton.setSelected(false);
                            Logger.logError("=============>>> pause onSuccess");
                        }
                        @Override
                        public void onFailure(@NonNull String error) {
                            playPauseButton.setSelected(true);
                            Logger.logError("=============>>> pause onFailure");
                        }
                    });
                } else {
                    Logger.logError("=============>>> play");
                    linkController.play("1", new ServiceActionCallback<Unit>() {
                        @Override
                        public void onSuccess(@NonNull Unit result) {
                            playPauseButton.setSelected(true);
                            Logger.logError("=============>>> play onSuccess");
                        }
                        @Override
                        public void onFailure(@NonNull String error) {
                            playPauseButton.setSelected(false);
                            Logger.logError("=============>>> play onFailure");
                        }
                    });
                }
            }
        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the bar position to milliseconds: with durationMs 90000, progress 50
                // and max 100 it seeks to 45000. Multiplying before dividing keeps the long
                // arithmetic exact.
                if (durationMs > 0) {
                    linkController.seek(durationMs * seekBar.getProgress() / seekBar.getMax(), null);
                }
            }
        });

        ListView deviceListView = findViewById(R.id.lvDevices);
        deviceAdapter = new com.adapter.DeviceAdapter(activity);
        deviceListView.setAdapter(deviceAdapter);

        // 设置隐藏任务
        postDelayed(hideDevicesTask, 5000);
        // 注册设备监听
        DLNACastManager.INSTANCE.registerDeviceListener(deviceAdapter);

        // 注册设备选择监听器
        deviceListView.setOnItemClickListener(new DeviceClickListener(this, activity));
    }

    @Override
    public void onDetachedFromWindow() {
        // 取消隐藏任务
        removeCallbacks(hideDevicesTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    /**
     * Created in the view's constructor with the no-argument Handler constructor, so its messages
     * run on that thread's looper.
     */
    public class PollHandler extends Handler {
        public int pollWhat = 101;
        public int pollDelay = 1000; //ms

        /**
         * Removing pending messages first keeps a single poll loop alive: two calls in a row still
         * give one refresh per second, with the first run immediate.
         */
        public void startPolling() {
            stopPolling();
            sendEmptyMessage(pollWhat);
        }

        public void stopPolling() {
            removeMessages(pollWhat);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Each message refreshes once and queues the next 1000 ms later, so the loop continues
            // until stopPolling removes the pending message.
            progressTask.run();
            sendEmptyMessageDelayed(pollWhat, pollDelay);
        }
    }

}

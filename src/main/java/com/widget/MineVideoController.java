package com.widget;

import android.app.Activity;
import android.view.MotionEvent;

import xyz.doikki.videocontroller.StandardVideoController;

/**
 * 播放控制器：在标准控制器基础上增加长按倍速播放
 */
public class MineVideoController extends StandardVideoController {

    public SpeedListener speedListener;
    /**
     * True from a long press that started the speed-up until the finger is lifted.
     */
    public boolean isSpeedUp;

    public MineVideoController(Activity activity) {
        super(activity);
    }

    public void setOnSpeedListener(SpeedListener speedListener) {
        this.speedListener = speedListener;
    }

    /**
     * A long press speeds up only while the video is playing and the controller is not locked.
     * The parent may not intercept until release, so the release reaches dispatchTouchEvent.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        if (speedListener == null || mControlWrapper == null || isLocked() || !mControlWrapper.isPlaying()) {
            return;
        }
        isSpeedUp = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        speedListener.onSpeedUp();
    }

    /**
     * Watches every touch that reaches the controller, including those its child components take,
     * so lifting or cancelling anywhere ends the speed-up.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (isSpeedUp && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            isSpeedUp = false;
            speedListener.onSpeedRestore();
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface SpeedListener {
        /** 松开手指，恢复原来的速度 */
        void onSpeedRestore();

        /** 长按开始，倍速播放 */
        void onSpeedUp();
    }
}

/*
 * A player control component holding a fast-forward tip overlay, created hidden. showFastTip
 * raises it above its siblings and shows it, and hideFastTip hides it. Of the IControlComponent
 * callbacks, only onPlayStateChanged acts. getView hands back this frame itself.
 */
package com.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zhongye.yc.yph.jj.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 长按倍速时顶部的 "2.5x 快进中" 提示，默认隐藏
 */
public class VideoFastView extends FrameLayout implements IControlComponent {

    public VideoFastView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_video_fast, this, true);
        // Hidden until showFastTip is called.
        setVisibility(GONE);
    }

    public void showFastTip() {
        // bringToFront moves this view to the top of its parent's drawing order, so control views
        // added later do not cover the tip.
        bringToFront();
        setVisibility(VISIBLE);
    }

    public void hideFastTip() {
        setVisibility(GONE);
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

    /**
     * Playback that stops (pause, end, error, reset) takes the tip away with it.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        // Buffering and buffered count as still playing, so a stall during fast playback leaves
        // the tip up.
        if (playState != VideoView.STATE_PLAYING && playState != VideoView.STATE_BUFFERING
                && playState != VideoView.STATE_BUFFERED) {
            hideFastTip();
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}

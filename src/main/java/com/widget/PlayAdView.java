/*
 * Player control component that only inflates its reward-ad layout and ignores every player
 * callback. attach keeps no ControlWrapper, and the state, progress and lock hooks do nothing.
 * Nothing in it changes its own visibility.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zhongye.yc.yph.jj.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

/**
 * 激励广告视图
 */
public class PlayAdView extends LinearLayout implements IControlComponent {

    public PlayAdView(@NonNull Context context) {
        this(context, null);
    }

    public PlayAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_play_ad_reward, this, true);
        // Being clickable makes the view consume taps, so they do not reach the views beneath it.
        setClickable(true);
    }

    /**
     * No ControlWrapper is kept, so this view cannot drive playback.
     */
    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
    }

    @Override
    @Nullable
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean b, Animation animation) {
    }

    @Override
    public void onPlayStateChanged(int i) {
    }

    @Override
    public void onPlayerStateChanged(int i) {
    }

    @Override
    public void setProgress(int i, int i2) {

    }

    @Override
    public void onLockStateChanged(boolean b) {

    }


}

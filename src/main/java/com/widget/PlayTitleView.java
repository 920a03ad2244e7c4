/*
 * Title bar component for the player's controller, holding back, title and the ivLinkTv button.
 * The controller calls attach first, then drives onVisibilityChanged, the play-state and
 * player-state callbacks and the lock callback. Back clicks and lock changes read the stored
 * ControlWrapper. It starts GONE and is shown only when the controller asks.
 */
package com.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zhongye.yc.yph.jj.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * 播放器标题栏：返回、标题、投屏按钮（R.id.ivLinkTv），小屏和全屏都随控制器显示
 */
public class PlayTitleView extends FrameLayout implements IControlComponent {

    public ControlWrapper controlWrapper;
    public TextView titleText;

    public PlayTitleView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.view_play_title, this, true);
        titleText = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
    }

    /**
     * In full screen, back leaves full screen (as the system back key does); otherwise it closes
     * the activity.
     */
    private void onBackClick(View v) {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        // Without a reachable activity, the back click does nothing.
        if (activity == null) return;
        if (controlWrapper != null && controlWrapper.isFullScreen()) {
            // The orientation is set back to portrait before leaving full screen.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            controlWrapper.stopFullScreen();
        } else {
            activity.finish();
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public String getTitle() {
        return titleText.getText().toString();
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        // Kept for the back button and the lock callback, both of which read it.
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // A call that asks for the current state returns early, so the animation does not run
        // again.
        if (isVisible == (getVisibility() == VISIBLE)) return;
        setVisibility(isVisible ? VISIBLE : GONE);
        if (anim != null) {
            startAnimation(anim);
        }
    }

    /**
     * Hidden whenever there is no picture to control; shown again by the controller.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_START_ABORT:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                setVisibility(GONE);
                break;
        }
    }

    /**
     * The title scrolls (marquee) only in full screen, where it has room.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {
        titleText.setSelected(playerState == VideoView.PLAYER_FULL_SCREEN);
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking hides the bar, and unlocking shows it only if the controller is showing at that
        // moment. controlWrapper is read here, so attach must already have run.
        setVisibility(!isLocked && controlWrapper.isShowing() ? VISIBLE : GONE);
    }
}

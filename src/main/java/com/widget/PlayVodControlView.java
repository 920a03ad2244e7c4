/*
 * Bottom control bar component for the player's on-demand controller. The controller calls attach,
 * then feeds play state, player state, lock state and progress through the IControlComponent
 * callbacks. The component shows itself on PLAYING and hides on idle, error and completion, while
 * bottomContainer alone mirrors the controller's visibility. Progress flows from setProgress into
 * the seek bar and time labels; the SeekBar callbacks turn a drag back into seekTo, and isDragging
 * keeps setProgress from moving the thumb meanwhile. The play and full-screen buttons act through
 * the ControlWrapper.
 */
package com.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zhongye.yc.yph.jj.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * 点播底部控制栏：播放/暂停、进度、全屏，以及快进15秒、倍速、下一集、选集和暂停广告位。
 * 快进、倍速、下一集、选集的点击由页面自己设置。
 */
public class PlayVodControlView extends FrameLayout implements IControlComponent, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public ControlWrapper controlWrapper;
    public LinearLayout bottomContainer;
    public ImageView playButton, fullScreenButton, fastForwardButton;
    public TextView currTime, totalTime;
    public SeekBar videoProgress;
    /**
     * Container the page fills with a pause ad. It is cleared here whenever playback resets or
     * runs.
     */
    public FrameLayout flPauseAd;
    /** Whether +15 s shows in the small player; full screen always shows it. */
    public boolean fastForwardVisible = true;
    /**
     * True between the start and the end of a seek-bar drag.
     */
    public boolean isDragging;

    public PlayVodControlView(@NonNull Context context) {
        super(context);
        // Hidden until the first PLAYING state.
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.view_play_vod_control, this, true);
        bottomContainer = findViewById(R.id.bottom_container);
        playButton = findViewById(R.id.iv_play);
        fullScreenButton = findViewById(R.id.fullscreen);
        fastForwardButton = findViewById(R.id.ivFastForward);
        currTime = findViewById(R.id.curr_time);
        totalTime = findViewById(R.id.total_time);
        videoProgress = findViewById(R.id.seekBar);
        flPauseAd = findViewById(R.id.flPauseAd);
        playButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        videoProgress.setOnSeekBarChangeListener(this);
    }

    public void setFastForwardVisible(boolean visible) {
        fastForwardVisible = visible;
        // Applies at once, and onPlayerStateChanged reapplies the rule on every screen change.
        fastForwardButton.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Only the bar follows the controller; the pause ad stays while paused.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        bottomContainer.setVisibility(isVisible ? VISIBLE : GONE);
        if (anim != null) {
            bottomContainer.startAnimation(anim);
        }
    }

    /**
     * The pause ad is cleared whenever playback runs or is reset, so it shows only while paused.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                setVisibility(GONE);
                clearPauseAd();
                // Idle and completion also zero both bars, so the next video starts from an empty
                // bar.
                videoProgress.setProgress(0);
                videoProgress.setSecondaryProgress(0);
                break;
            case VideoView.STATE_START_ABORT:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_ERROR:
                setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
                playButton.setSelected(true);
                clearPauseAd();
                // The outer view becomes visible, but the bar itself follows whether the
                // controller is showing at this moment.
                bottomContainer.setVisibility(controlWrapper.isShowing() ? VISIBLE : GONE);
                setVisibility(VISIBLE);
                // startProgress begins the periodic setProgress calls; buffering stops them and
                // buffered restarts them.
                controlWrapper.startProgress();
                break;
            case VideoView.STATE_PAUSED:
                playButton.setSelected(false);
                break;
            case VideoView.STATE_BUFFERING:
                // During buffering the button shows whether the player still reports playing.
                playButton.setSelected(controlWrapper.isPlaying());
                controlWrapper.stopProgress();
                break;
            case VideoView.STATE_BUFFERED:
                playButton.setSelected(controlWrapper.isPlaying());
                controlWrapper.startProgress();
                break;
        }
    }

    private void clearPauseAd() {
        flPauseAd.removeAllViews();
        flPauseAd.setVisibility(GONE);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        boolean full = playerState == VideoView.PLAYER_FULL_SCREEN;
        fullScreenButton.setSelected(full);
        // Full screen shows the +15 s button regardless of fastForwardVisible.
        fastForwardButton.setVisibility(full || fastForwardVisible ? VISIBLE : GONE);
    }

    /**
     * The seek bar runs 0..max over the duration; buffering of 95% or more fills it.
     */
    @Override
    public void setProgress(int duration, int position) {
        // Skipped while dragging, so player updates do not move the thumb under the finger.
        if (isDragging) return;
        if (duration > 0) {
            videoProgress.setEnabled(true);
            // Example: duration 60000, position 15000 and max 1000 give 250. The double keeps
            // integer division from truncating the ratio to 0.
            videoProgress.setProgress((int) (position * 1.0 / duration * videoProgress.getMax()));
        } else {
            // With no known duration (0 or less) the bar is disabled, but the labels below still
            // update.
            videoProgress.setEnabled(false);
        }
        int percent = controlWrapper.getBufferedPercentage();
        // The buffered percent is multiplied by 10, so 40 becomes 400, and 95 or more fills the
        // bar to max.
        videoProgress.setSecondaryProgress(percent >= 95 ? videoProgress.getMax() : percent * 10);
        totalTime.setText(PlayerUtils.stringForTime(duration));
        currTime.setText(PlayerUtils.stringForTime(position));
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking hides the bar without animation, and unlocking shows it.
        onVisibilityChanged(!isLocked, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fullscreen) {
            // Full screen needs the activity found from this view's context.
            controlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(getContext()));
        } else if (id == R.id.iv_play) {
            controlWrapper.togglePlay();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDragging = true;
        // Progress updates and the controller's auto-hide stop for the duration of the drag.
        controlWrapper.stopProgress();
        controlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Example: duration 60000, progress 500 and max 1000 seek to 30000. The product is
        // computed in long because the duration is a long.
        long position = controlWrapper.getDuration() * seekBar.getProgress() / videoProgress.getMax();
        controlWrapper.seekTo(position);
        // The flag is cleared only after seeking, and then progress updates and auto-hide restart.
        isDragging = false;
        controlWrapper.startProgress();
        controlWrapper.startFadeOut();
    }

    /**
     * While dragging, the current-time label follows the thumb.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is false for the setProgress updates, so only the finger changes the label
        // here.
        if (fromUser) {
            long position = controlWrapper.getDuration() * progress / videoProgress.getMax();
            currTime.setText(PlayerUtils.stringForTime((int) position));
        }
    }
}

/*
 * Error overlay for the video player: hidden until the player reports STATE_ERROR, then brought to
 * the front and shown, and hidden again on STATE_IDLE. Its retry button hides it and replays
 * through the ControlWrapper handed over in attach, while the other button relaunches the app.
 * dispatchTouchEvent stops the parent from intercepting taps but hands drags beyond the touch slop
 * back to it.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.zhongye.yc.yph.jj.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

public class PlayErrorView extends LinearLayout implements IControlComponent {

    /**
     * Set by attach; the retry click needs it to be set already.
     */
    public ControlWrapper controlWrapper;

    public PlayErrorView(Context context) {
        this(context, null);
    }

    public PlayErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.view_dkplayer_layout_error, this, true);
        findViewById(R.id.status_btn).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setVisibility(View.GONE);
                controlWrapper.replay(false);
            }
        });
        findViewById(R.id.relaunch_btn).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AppUtils.relaunchApp();
            }
        });
        setClickable(true);
    }

    /**
     * Repeats the two-argument setup because it calls super directly rather than delegating, so
     * both constructors get the same listeners and the same initial GONE state.
     */
    public PlayErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.view_dkplayer_layout_error, this, true);
        findViewById(R.id.status_btn).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setVisibility(View.GONE);
                controlWrapper.replay(false);
            }
        });
        findViewById(R.id.relaunch_btn).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AppUtils.relaunchApp();
            }
        });
        setClickable(true);
    }

    /**
     * Touch-down coordinates kept across events to measure how far a gesture has moved.
     */
    public float downX, downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // On down the parent is barred from intercepting, so a tap on the buttons reaches this
            // view even inside a scrolling parent.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // 禁止父布局拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float distanceX = Math.abs(moveX - downX);
                float distanceY = Math.abs(moveY - downY);
                ViewConfiguration configuration = ViewConfiguration.get(getContext());
                int scaledTouchSlop = configuration.getScaledTouchSlop();
                // Past the slop the gesture counts as a drag: if the slop is 24 px, a 30 px move
                // on either axis lets the parent intercept again, while a 10 px jitter keeps the
                // block.
                if (distanceX > scaledTouchSlop || distanceY > scaledTouchSlop) {
                    // 滑动超过阈值后允许父布局拦截
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // The super call still delivers every event to the children, so the buttons receive their
        // clicks.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public void onPlayStateChanged(int state) {
        if (state == VideoView.STATE_ERROR) {
            // bringToFront raises it above sibling components so the error covers the video.
            bringToFront();
            setVisibility(View.VISIBLE);
        } else if (state == VideoView.STATE_IDLE) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public View getView() {
        return this;
    }
}

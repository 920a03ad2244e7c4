/*
 * Plays one downloaded video full screen, using a serialized entity passed in the launching
 * intent. onCreate creates the VideoView first. initView then chooses the URL, assembles the
 * controller from completion, error, prepare, title, playback-control, gesture and fast-play
 * components, and starts playback. Each pause writes the current position to the watch-history
 * database before pausing the player, and onDestroy releases it. The playback controls add a
 * forward jump and a speed dialog, and the controller's speed-up callback plays temporarily at
 * 2.5x.
 */
package com.peltedor;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.BaseActivity;
import com.BaseApp;
import com.blankj.utilcode.util.StringUtils;
import com.dialog.SpeedSelectDialog;
import com.other.Logger;
import com.other.UrlUtils;
import com.other.db.HistoryDatabase;
import com.other.xgltable.WatchHistory;
import com.other.xgltable.XgloVideoDownloadEntity;
import com.widget.MineVideoController;
import com.widget.PlayVodControlView;
import com.widget.VideoFastView;
import com.zhongye.yc.yph.jj.R;

import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/***
 * 视频全屏
 **/
public class FullScreenActivity extends BaseActivity implements View.OnClickListener {

    private VideoView mVideoView;
    private MineVideoController mController;

    public XgloVideoDownloadEntity downloadEntity;

    /**
     * On API 28 and above, the window may draw into the display cutout along the short edges so
     * the video fills the whole screen. Older versions lack this attribute, so nothing is changed
     * there.
     */
    private void adaptCutoutAboveAndroidP() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * The entity is written under the key "videoDownloadEntry", and initView reads it back with
     * getSerializableExtra under the same key.
     */
    public static void invoke(Context context, XgloVideoDownloadEntity entity) {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("videoDownloadEntry", entity);
        context.startActivity(intent);
    }

    public void initView() {
        // A missing extra leaves downloadEntity null, and the next line would then throw, so this
        // screen must be started through invoke.
        downloadEntity = (XgloVideoDownloadEntity) getIntent().getSerializableExtra("videoDownloadEntry");
        String finalUrl = "";
        // With an original URL, playback goes through a loopback server on BaseApp.port, which
        // receives the encoded original URL in the src query. Otherwise the entity's own URL is
        // played directly.
        if (!StringUtils.isEmpty(downloadEntity.getOrginal_url())) {
            finalUrl = "http://127.0.0.1:" + BaseApp.port + "/resource.m3u8?src=" + UrlUtils.encode(downloadEntity.getOrginal_url());
        } else {
            finalUrl = downloadEntity.getUrl();
        }
        Logger.logError("===================>>>> " + "播放地址 " + finalUrl);

        // Full-screen mode is entered before the URL and the controller are set; start is called
        // only after the controller is attached.
        mVideoView.startFullScreen();
        mVideoView.setUrl(finalUrl);

        mController = new MineVideoController(this);

        CompleteView completeView = new CompleteView(this);
        mController.addControlComponent(completeView);

        ErrorView errorView = new ErrorView(this);
        mController.addControlComponent(errorView);

        PrepareView prepareView = new PrepareView(this);
        mController.addControlComponent(prepareView);

        TitleView titleView = new TitleView(this);
        View ivBack = titleView.findViewById(R.id.back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setTitle(downloadEntity.getComplete_name());
        mController.addControlComponent(titleView);

        PlayVodControlView playVodControlView = new PlayVodControlView(this);
        // Fast-forward and speed taps go to this activity's onClick. The next-episode and
        // episode-choice buttons are made INVISIBLE, so they are hidden but still take up layout
        // space.
        playVodControlView.findViewById(R.id.ivFastForward).setOnClickListener(this);
        playVodControlView.findViewById(R.id.tvSpeed).setOnClickListener(this);
        playVodControlView.findViewById(R.id.ivNextSet).setVisibility(View.INVISIBLE);
        playVodControlView.findViewById(R.id.tvChoiceSet).setVisibility(View.INVISIBLE);

        View ivFullScreen = playVodControlView.findViewById(R.id.fullscreen);
        ivFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isFullScreen()) {
                    mVideoView.stopFullScreen();
                } else {
                    mVideoView.startFullScreen();
                }
            }
        });

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playVodControlView.findViewById(R.id.total_time).getLayoutParams();
        layoutParams.rightMargin = PlayerUtils.dp2px(this, 16);

        mController.addControlComponent(playVodControlView);

        mController.addControlComponent(new GestureView(this));
        VideoFastView fastView = new VideoFastView(this);
        mController.addControlComponent(fastView);
        // speed holds the rate that was in effect when speed-up began. Example: at 1.5x, onSpeedUp
        // records 1.5 and switches to 2.5, and onSpeedRestore sets 1.5 back. A restore with no
        // earlier speed-up sets 1.
        mController.setOnSpeedListener(new MineVideoController.SpeedListener() {
            private float speed = 1;
            @Override
            public void onSpeedRestore() {
                mVideoView.setSpeed(speed);
                fastView.hideFastTip();
            }

            @Override
            public void onSpeedUp() {
                speed = mVideoView.getSpeed();
                mVideoView.setSpeed(2.5f);
                fastView.showFastTip();
            }
        });

        mVideoView.setVideoController(mController);
        //开始播放
        mVideoView.start();
    }

    public void insertHistory() {
        // Nothing is saved when the position is 0 or below, so a video that never advanced leaves
        // no entry. Video types 2, 3 and 4 are stored under the complete name, and all other types
        // under the plain name.
        long mLastPos = mVideoView.getCurrentPosition();
        if (mLastPos > 0) {
            WatchHistory watchHistory = new WatchHistory();
            watchHistory.setVideoId(downloadEntity.getId());
            if (downloadEntity.getVideoType() == 2 || downloadEntity.getVideoType() == 4 || downloadEntity.getVideoType() == 3) {
                watchHistory.setName(downloadEntity.getComplete_name());
            } else {
                watchHistory.setName(downloadEntity.getName());
            }
            watchHistory.setCoverUrl(downloadEntity.getCoverUrl());
            watchHistory.setExtra("");
            watchHistory.setVideoType(downloadEntity.getVideoType());
            watchHistory.setUrl(downloadEntity.getUrl());
            watchHistory.setUpdateTime(System.currentTimeMillis());
            //集数
            watchHistory.setVideoPosition(downloadEntity.getVideo_position());
            //当前观看位置
            watchHistory.setCurrentPosition(mVideoView.getCurrentPosition());
            //总时长
            watchHistory.setDuration(mVideoView.getDuration());
            watchHistory.setTotal(downloadEntity.getTotal());

            HistoryDatabase.getInstance().insert(watchHistory);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs only when the player does not consume the back press itself. Separately, if
        // the controller is not locked, the activity finishes as well.
        if (mVideoView == null || !mVideoView.onBackPressed()) {
            super.onBackPressed();
        }
        if (!mController.isLocked()) {
            finish();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivFastForward:
                // Example: at position 90000 with a duration of 100000, the target is 105000,
                // which is not below the duration, so no seek happens.
                long target = mVideoView.getCurrentPosition() + 15 * 1000;
                //如果新的位置大于总时长，就不处理
                if (target < mVideoView.getDuration()) {
                    mVideoView.seekTo(target);
                }
                break;
            case R.id.tvSpeed:
                // The speed dialog receives the player and the tapped label, and it is shown
                // anchored to the right.
                new SpeedSelectDialog(this, mVideoView, ((TextView) view)).showAtLocation(view, Gravity.RIGHT, 0, 0);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The VideoView is created first because initView and every lifecycle method use it, and
        // it becomes the entire content view.
        mVideoView = new VideoView(this);
        adaptCutoutAboveAndroidP();//刘海屏全屏适配
        setContentView(mVideoView);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // History is written before pausing, so the saved position is where playback stood when
        // the activity left the foreground.
        insertHistory();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }
}

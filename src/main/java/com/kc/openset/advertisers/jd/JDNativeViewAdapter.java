/*
 * Adapts the JD native ad SDK to the base native-view bridge so a self-rendered feed ad can be
 * loaded, priced and shown. toLoadAd builds a JADSlot and starts a JADNative load. The load
 * listener keeps the first material item and reports success or failure to the base class.
 * toShowAd then fills the view holder from that material, either plays the video in a generated
 * container or loads the first image, and registers click and close views with the SDK. The
 * player, videoTotalDuration, isMute and pageIsPaused are shared, so page lifecycle, visibility
 * changes and the mute button all steer one player.
 */
package com.kc.openset.advertisers.jd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.nativead.JADNative;
import com.jd.ad.sdk.nativead.JADNativeInteractionListener;
import com.jd.ad.sdk.nativead.JADNativeLoadListener;
import com.jd.ad.sdk.nativead.JADNativeWidget;
import com.kc.openset.ad.base.ViewHolderManager;
import com.kc.openset.ad.base.bridge.BaseNativeViewBridge;
import com.kc.openset.ad.base.bridge.LossAdData;
import com.kc.openset.ad.base.bridge.WinAdData;
import com.kc.openset.ad.base.bridge.utils.ImgLoadUtilsBridge;
import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;
import com.kc.openset.ad.base.bridge.utils.ScreenUtilBridge;
import com.kc.openset.sdk.apiad.tools.ApiVideoPlayer;
import com.kc.openset.util.LogUtils;
import com.kc.openset.util.TrackUtils;

import java.util.ArrayList;
import java.util.List;

public final class JDNativeViewAdapter extends BaseNativeViewBridge {

    private static final String TAG = "JDNativeViewAdapter";
    private static final String ADVERTISERS = JDConfig.ADVERTISERS;
    private static final String FRONT = JDConfig.FRONT;

    /**
     * 京东内容对象
     */
    private JADNative jadNative;

    /**
     * 是否静音播放视频
     */
    private boolean isMute = true;
    /**
     * 视频播放器处理
     */
    private ApiVideoPlayer mVideoPlayer;
    /**
     * 广告视图持有对象
     */
    private ViewHolderManager.ViewHolder viewHolder;
    /**
     * 视频总长度
     */
    private long videoTotalDuration;
    /**
     * Set only in onLoadSuccess; createNativeAd returns early while it is null, so showing before
     * a successful load renders nothing.
     */
    private JADMaterialData jadMaterialData;

    /**
     * 页面是否已经暂停
     */
    private boolean pageIsPaused = false;

    /**
     * 视频静音开关
     *
     * @param muteView 静音视图按钮
     */
    private void toggleMute(ImageView muteView,View v) {
        // With no player yet, both the flag and the icon stay unchanged.
        if (null == mVideoPlayer) {
            return;
        }
        // The flag is shared with onVideoStart, which silences a newly started player whenever it
        // is set.
        isMute = !isMute;
        mVideoPlayer.setVolume(isMute);
        // 更新静音按钮图标
        muteView.setImageResource(isMute ? R.mipmap.oset_jad_mute : R.mipmap.oset_jad_voiced);
    }

    /**
     * 视频根据当前可视化状态进行暂停播放或者恢复播放
     *
     * @param isVisible 视图是否可见
     */
    private void pauseOrResumeVideo(boolean isVisible) {
        // 如果页面已经暂停，就没有必要处理下面的逻辑了
        if (pageIsPaused) {
            return;
        }
        // 如果视频播放对象为空或者 视频时长为0就没有必要暂停或者恢复了
        if (null == mVideoPlayer || 0 == videoTotalDuration) {
            return;
        }
        // 视图不可见
        if (!isVisible) {
            // Visibility pauses do not set pageIsPaused, so a later visibility change or a page
            // resume can restart playback.
            mVideoPlayer.pause();
        } else {
            mVideoPlayer.resume();
        }
    }

    /**
     * 根据参数url创建视频播放器，加载视频内容到广告布局中
     *
     * @param videoUrl 视频链接
     * @param activity 上下文
     * @return 广告布局
     */
    private View createAndPlayerVideo(String videoUrl, Context activity) {
        //横版按 16:9 加载，竖屏按 9:16 加载
        int reactWidth = viewHolder.getVideoView().getMeasuredWidth();
        // The measured width is 0 before the first layout pass, so the screen width is used to
        // keep the container from collapsing to zero size.
        if (reactWidth == 0) {
            reactWidth = ScreenUtilBridge.getScreenWidth(activity);
        }
        VisibleFrameLayout videoContainer = new VisibleFrameLayout(activity); //视频控件容器
        TextureView videoView = new TextureView(activity);
        ImageView muteView = new ImageView(activity); //静音按钮
        ViewGroup.LayoutParams adMainViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //视频是否为竖屏类型
        boolean isVerticalType = jadMaterialData.getMediaSpecSetType() == 10008;
        adMainViewLayoutParams.width = reactWidth;
        // Integer arithmetic truncates; for a width of 1080 the portrait height is 1080*16/9 =
        // 1920 and the landscape height is 9720/16 = 607.
        adMainViewLayoutParams.height = isVerticalType ? (reactWidth * 16 / 9) : (reactWidth * 9 / 16);
        videoContainer.setLayoutParams(adMainViewLayoutParams);
        videoContainer.addView(videoView);
        // Added after the TextureView so the button is drawn on top of the video.
        videoContainer.addView(muteView);
        videoContainer.setBackgroundColor(Color.BLACK); //视频控件背景色
        //播放控件居中铺满
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(layoutParams);
        //静音按钮和静音按钮边距
        int marginDp = 5;
        int margin = ScreenUtilBridge.dip2px(activity, marginDp);
        FrameLayout.LayoutParams muteViewLayoutParam = new FrameLayout.LayoutParams(ScreenUtilBridge.dip2px(activity, 20), ScreenUtilBridge.dip2px(activity, 20));
        //静音按钮放在视频左上角，和视频边距5dp
        muteViewLayoutParam.setMargins(margin, margin, 0, 0);
        muteView.setLayoutParams(muteViewLayoutParam);
        muteView.setImageResource(R.mipmap.od_mute);
        // Stays hidden until onVideoStart makes it visible, so it cannot be tapped before playback
        // begins.
        muteView.setVisibility(View.INVISIBLE);
        muteView.setOnClickListener(v -> {
            toggleMute(muteView,v);
        });
        // The player is created here and kept in a field, because the lifecycle callbacks,
        // visibility handling and destroyAd all act on it.
        mVideoPlayer = new ApiVideoPlayer().init(activity, videoView);
        mVideoPlayer.start(videoUrl, new ApiVideoPlayer.ADVPlayerListener() {
            @Override
            public void onVideoStart(MediaPlayer mediaPlayer, long duration) {
                LogUtils.writeD(TAG, "开始播放: ");// 在onVideoStart方法中回填视频总时长
                // Until this is set, pauseOrResumeVideo ignores visibility changes; the completion
                // and error reports also convert this value to seconds.
                videoTotalDuration = duration;
                mVideoPlayer.changeVideoSize();
                muteView.setVisibility(View.VISIBLE);
                // Applies the shared mute flag to the MediaPlayer itself as playback begins.
                if (isMute) mediaPlayer.setVolume(0.0f, 0.0f);
                // 上报媒体自渲染信息流、插屏、开屏、Draw视频的开始状态
                float percentage = 1.0f;
                jadNative.getJADVideoReporter().reportVideoStart(percentage);
            }

            @Override
            public void onVideoResume(long position) {
                LogUtils.writeD(TAG, "恢复播放，当前状态=");
                // 上报媒体自渲染信息流、插屏、开屏、Draw视频的恢复播放状态
                jadNative.getJADVideoReporter().reportVideoResume(Math.round(position / 1000f));
            }

            @Override
            public void onVideoPause() {
                LogUtils.writeD(TAG, "暂停播放，当前状态: ");
                // 2. 上报媒体自渲染信息流、插屏、开屏、Draw视频的暂停状态
                jadNative.getJADVideoReporter().reportVideoPause(Math.round(mVideoPlayer.getCurrentPosition() / 1000f));
            }

            @Override
            public void onVideoComplete() {
                LogUtils.writeD(TAG, "视频播放结束");

                // 上报媒体自渲染信息流、插屏、开屏、Draw视频的播放完成状态
                jadNative.getJADVideoReporter().reportVideoCompleted(Math.round(videoTotalDuration / 1000f));
            }

            @Override
            public void onVideoError(String errorMessage) {
                LogUtils.writeE(TAG, "视频播放错误: " + errorMessage);

                // 上报媒体自渲染信息流、插屏、开屏、Draw视频的播放过程错误状态
                long duration = Math.round(videoTotalDuration / 1000f);
                jadNative.getJADVideoReporter().reportVideoError(duration, mVideoPlayer.getOnErrorWhat(), mVideoPlayer.getOnErrorExtra());
            }
        });
        // 上报媒体自渲染信息流、插屏、Draw视频即将开始状态
        jadNative.getJADVideoReporter().reportVideoWillStart();

        // The container's visibility callback is what pauses the video when scrolled away and
        // resumes it when it returns.
        videoContainer.setOnViewVisibilityChangedListener(isViewVisible -> {
            pauseOrResumeVideo(isViewVisible);
        });
        return videoContainer;
    }

    /**
     * 创建并设置广告加载监听事件
     *
     * @return 广告加载监听
     */
    private JADNativeLoadListener createAndSetAdLoadListener() {
        return new JADNativeLoadListener() {
            @Override
            public void onLoadSuccess() {
                // Only the first item of the list is ever used.
                List<JADMaterialData> list = jadNative.getDataList();
                if (null == list || list.isEmpty()) {
                    // An empty list or a null first item is reported as a load failure with code
                    // 70020, so the base class never sees success without material.
                    doAdLoadFailed(String.valueOf(70020), "京东信息流自渲染广告加载成功，但是返回对象为空。list=" + list);
                    return;
                }
                // 获取物料数据，用于自渲染广告
                jadMaterialData = list.get(0);
                if (jadMaterialData == null) {
                    doAdLoadFailed(String.valueOf(70020), "京东信息流自渲染广告加载成功，但返回素材为空。");
                    return;
                }
                LogUtilsBridge.writeD(getLogTag(), "onLoadSuccess");
                // Reported only after jadMaterialData is stored, which toShowAd depends on.
                doAdLoadSuccess();
            }

            @Override
            public void onLoadFailure(int code, String msg) {
                LogUtilsBridge.writeD(getLogTag(), "onLoadFailure: " + code + ", " + msg);
                doAdLoadFailed(String.valueOf(code), msg);
            }
        };
    }

    /**
     * 创建广告交互
     *
     * @param activity 上下文
     */
    private void createNativeAd(Activity activity) {
        //开始获取视图对象
        viewHolder = getViewHolder(activity);
        //视图对象不存在
        if (viewHolder == null) {
            // Without a view holder nothing is rendered and viewLoadToShow is never called.
            return;
        }
        //物料数据不存在
        if (jadMaterialData == null) {
            return;
        }
        // 1. 将title、内容、图标、来源、视频等数据填入自渲染布局view中
        String title = jadMaterialData.getTitle(); // 标题
        String content = jadMaterialData.getDescription(); // 简介信息
        List<String> imageUrls = jadMaterialData.getImageUrls(); // 图片地址
        String src = jadMaterialData.getResource(); // 广告来源
        int specSetType = jadMaterialData.getMediaSpecSetType(); // 媒体期望广告尺寸类型
        String videoUrl = jadMaterialData.getVideoUrl(); // 视频链接
        LogUtilsBridge.writeD(getLogTag(), "createNativeAd: " + specSetType + ", " + videoUrl);
        viewHolder.setTitle(title);
        viewHolder.setContent(content);
        viewHolder.setSource(src);
        // The action text is cleared and the app info area hidden for this ad type.
        viewHolder.setAct("");
        viewHolder.setAppInfoVisibility(false);
        // 2.1 设置广告 icon、广告来源等数据
        Bitmap jdIconBitmap = JADNativeWidget.getJDLogo(activity); //获取京东icon
        Bitmap bitmap = JADNativeWidget.getLogo(activity); //获取京东广告来源
        if (viewHolder.getIconView() != null) {
            viewHolder.getIconView().setImageBitmap(jdIconBitmap);
        }
        if (viewHolder.getAdSourceImg() != null) {
            viewHolder.getAdSourceImg().setImageBitmap(bitmap);
        }
        // 2.2 设置可点击区域
        List<View> clickViews = new ArrayList<>();
        View adMediaView = viewHolder.getVideoView(); //广告媒体播放view
        // A non-empty video URL takes precedence, even when image URLs are also present.
        if (!TextUtils.isEmpty(videoUrl)) {
            //代表本次为视频类型广告
            viewHolder.hideAdImg(); //隐藏图片类型相关布局
            if (adMediaView != null) {
                adMediaView.setVisibility(View.VISIBLE);
                ((ViewGroup) adMediaView).removeAllViews(); // 重要：为避免重复添加，在每次添加View前移除全部的子View。
                // 2.2.1 生成视频控件并且播放视频
                View actualVideoView = createAndPlayerVideo(videoUrl, activity);
                ((ViewGroup) adMediaView).addView(actualVideoView);
                // The holder's media container, not the inner TextureView, is registered as the
                // clickable area.
                clickViews.add(adMediaView);
            }
        } else {
            //代表本次为图片类型广告
            if (adMediaView != null) {
                // GONE rather than INVISIBLE, so the unused video slot takes no space in the
                // layout.
                adMediaView.setVisibility(View.GONE);
            }
            adMediaView = viewHolder.getAdImgView();
            // If there is no image view or no image URL, clickViews stays empty and the ad is
            // still registered below.
            if ((adMediaView != null) && (imageUrls != null && imageUrls.size() > 0)) {
                ImgLoadUtilsBridge.loadImage(activity, imageUrls.get(0), (ImageView) adMediaView);
                clickViews.add(adMediaView);
            }
        }
        // 2.3 启动交互
        List<View> closeViews = new ArrayList<>(); //创建关闭view 列表
        closeViews.add(viewHolder.getCloseView()); // 添加关闭按钮到关闭view 列表
        // 获取装载广告内容的布局，其中包括标题、描述和图片等相关布局
        ViewGroup adNativeContainer = (ViewGroup) viewHolder.getContainerView();
        // Each SDK callback forwards to the base class with the current container, or null once
        // the holder is gone.
        jadNative.registerNativeView(activity, adNativeContainer, clickViews, closeViews, new JADNativeInteractionListener() {
            @Override
            public void onExposure() {
                //使用对应平台返回的view区分事件
                doAdImp(viewHolder == null ? null : viewHolder.getContainerView());
            }

            @Override
            public void onClick(View view) {
                //使用对应平台返回的view区分事件
                doAdClick(viewHolder == null ? null : viewHolder.getContainerView());

            }

            @Override
            public void onClose(View view) {
                //使用对应平台返回的view区分事件
                doAdClose(viewHolder == null ? null : viewHolder.getContainerView());

                if (viewHolder != null) {
                    //移除所有视图
                    ViewParent viewParent = viewHolder.getContainerView().getParent();
                    // Closing empties the container's whole parent, removing any siblings along
                    // with the ad.
                    if (viewParent instanceof ViewGroup) {
                        ((ViewGroup) viewParent).removeAllViews();
                    }
                }
            }
        });
        // 2.4 获取摇一摇View添加到广告布局
        View shakeButton = JADNativeWidget.getShakeAnimationView(activity, "点击或摇一摇");
        // A 100dp square centred over the container; FrameLayout params assume the container is a
        // FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtilBridge.dip2px(activity, 100), ScreenUtilBridge.dip2px(activity, 100));
        layoutParams.gravity = Gravity.CENTER;
        shakeButton.setLayoutParams(layoutParams);
        adNativeContainer.addView(shakeButton);
        //view可见事件，通知父类
        viewLoadToShow(adNativeContainer);

    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public String getParentAdId() {
        return "jd_native_view";
    }

    @Override
    public String getAdvertisers() {
        return ADVERTISERS;
    }

    @Override
    public String getAdFront() {
        return FRONT;
    }

    @Override
    public boolean isUsable() {
        // Usable only while the ad object exists and the time since caching, measured on the
        // elapsed-realtime clock, is below the default cache time.
        return jadNative != null && SystemClock.elapsedRealtime() - getStartCacheTime() < getDefaultCacheTime();
    }

    @Override
    public int getEcpm() {
        // A thrown exception falls back to the exception default price with code 70035; a missing
        // ad object falls back to the null-object default price with code 70043.
        if (jadNative != null) {
            try {
                return jadNative.getJADExtra().getPrice();
            } catch (Exception e) {
                requestErrorLogUpLoad(String.valueOf(70035), "价格返回异常，异常信息=" + TrackUtils.getTrackStr(e));
                return getExceptionBidDefaultPrice();

            }
        } else {
            requestErrorLogUpLoad(String.valueOf(70043), "价格获取异常，广告对象为空");
            return getAdObjIsNullBidDefaultPrice();
        }
    }

    @Override
    public String getRawEcpm() {
        // Returns the raw SDK price as text, or null when no ad has been loaded.
        if (jadNative != null) {
            return String.valueOf(jadNative.getJADExtra().getPrice());
        } else {
            return null;
        }
    }

    @Override
    public void bidFail(WinAdData winAdData, boolean b) {
        // A lost auction is only logged; nothing is reported to JD.
        LogUtilsBridge.writeD(TAG, "京东广告竞价失败，无需上报，竞胜方= " + winAdData.getAdvertisers() + ", " + winAdData.getPrice());
    }

    @Override
    public void bidSuccess(LossAdData lossAdData) {
        LogUtilsBridge.writeD(TAG, "京东广告竞价成功，无需上报 = " + getPrice());
    }

    @Override
    public void destroyAd() {
        if (jadNative != null) {
            jadNative.destroy();
            // Nulling it makes isUsable return false after destruction.
            jadNative = null;
        }
        // 销毁播放器
        if (mVideoPlayer != null) {
            mVideoPlayer.destroy();
        }
    }

    @Override
    public void onShowActivityPaused() {
        super.onShowActivityPaused();
        // While set, pauseOrResumeVideo ignores visibility changes, so the page pause wins over
        // the view becoming visible.
        pageIsPaused = true;
        // 页面暂停视频播放器一起暂停
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }
    }

    @Override
    public void onShowActivityResumed() {
        super.onShowActivityResumed();
        // Clearing the flag lets visibility changes control playback again.
        pageIsPaused = false;
        // 跟随页面，恢复播放
        if (mVideoPlayer != null) {
            mVideoPlayer.resume();
        }
    }

    @Override
    public void toLoadAd() {
        //广告控件宽度 以dp为单位
        float width = ScreenUtilBridge.getScreenWidthByDp(getContext());
        // 广告控件高度 按 16:9 计算
        float height = (int) (width * (16.0 / 9.0));
        JADSlot jadSlot = new JADSlot.Builder()
                .setSlotID(getPosId())             // 设置广告位id
                .setImageSize(width, (int) height)  // 期望模板大小
                .setAdType(2) // 信息流画面尺寸
                .build();
        // Each call replaces any earlier JADNative object.
        jadNative = new JADNative(jadSlot); // 参数给广告位id和广告样式的jadSlot对象
        jadNative.loadAd(createAndSetAdLoadListener()); // 请求广告并设置广告加载监听
    }

    @Override
    public void toShowAd(Activity activity) {
        // Renders from the material stored by the load listener, so it must follow a successful
        // toLoadAd.
        createNativeAd(activity);
    }

}

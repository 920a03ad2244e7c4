/*
 * Loads a JD native ad and shows it as a self-rendered interstitial in a dialog. toLoadAd creates
 * the JADNative and its load listener stores the first material, so toShowAd can build the view
 * from it. A video material is played through ApiVideoPlayer and reported to the SDK's video
 * reporter. Otherwise the first image is loaded. The SDK's click, close and exposure callbacks are
 * forwarded to the base bridge. Bidding only reads the price from the SDK and logs win or loss.
 */
package com.kc.openset.advertisers.jd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.nativead.JADNative;
import com.jd.ad.sdk.nativead.JADNativeInteractionListener;
import com.jd.ad.sdk.nativead.JADNativeLoadListener;
import com.jd.ad.sdk.nativead.JADNativeWidget;
import com.kc.openset.ad.base.bridge.BaseInterstitialBridge;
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

public class JDInterstitialAdapter extends BaseInterstitialBridge {
    private static final String TAG = "JDInterstitialAdapter";
    private static final String ADVERTISERS = JDConfig.ADVERTISERS;
    private static final String FRONT = JDConfig.FRONT;

    /**
     * Set only in onLoadSuccess. It stays null when loading fails, and createNativeAd then shows
     * nothing.
     */
    private JADMaterialData jadMaterialData;
    private JADNative jadNative;
    /**
     * Created only when the material has a video URL. Pause, resume and mute act on it only when
     * it is non-null.
     */
    private ApiVideoPlayer mVideoPlayer;
    /**
     * Shared by toggleMute and onVideoStart, so a mute chosen before playback begins is applied
     * once the video starts.
     */
    private boolean isMute = false;
    /**
     * Stored in onVideoStart and later used by the error and completion reports. It stays 0 if the
     * video never starts.
     */
    private long videoTotalDuration;

    @Override
    public void toLoadAd() {
        //获取当前屏幕大小
        int[] adSize = getAdSize();
        // The slot takes its image size in dp, converted from the pixel size that getAdSize
        // computes. For example, 756x1344 px at density 3 becomes 252x448 dp.
        JADSlot slot = new JADSlot.Builder()
                .setSlotID(getPosId())
                .setImageSize(ScreenUtilBridge.px2dip(getContext(), adSize[0]), ScreenUtilBridge.px2dip(getContext(), adSize[1]))
                .setAdType(4)
                .build();
        jadNative = new JADNative(slot);
        jadNative.loadAd(createAndSetAdLoadListener());
    }

    @Override
    public void toShowAd(Activity activity) {
        createNativeAd(activity);
    }

    @Override
    public void destroyAd() {
        if (jadNative != null) {
            jadNative.destroy();
            jadNative = null;
        }
        if (mVideoPlayer != null)
            mVideoPlayer.destroy();
    }

    @Override
    public boolean isUsable() {
        // Usable only while the ad object exists and the time since caching is below the default
        // cache time. destroyAd sets jadNative to null, which makes this false.
        return jadNative != null && (SystemClock.elapsedRealtime() - getStartCacheTime() < getDefaultCacheTime());
    }

    @Override
    public int getEcpm() {
        if (jadNative != null) {
            try {
                // If reading the price throws, the failure is reported with code 70035 and the
                // fallback price is returned. A missing ad object is reported with code 70043 and
                // gets a different fallback.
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
        if (jadNative != null) {
            // Unlike getEcpm, this reads the price without a try block and returns null when no ad
            // is loaded.
            return String.valueOf(jadNative.getJADExtra().getPrice());
        }
        return null;
    }

    @Override
    public void bidFail(WinAdData data, boolean immediate) {
        // When the bid is lost, only the winner's advertiser and price are logged. Nothing is sent
        // to the JD SDK.
        LogUtilsBridge.writeD(TAG, JDConfig.ADVERTISERS_NAME + "广告竞价失败，无需上报，竞胜方= " + data.getAdvertisers() + ", " + data.getPrice());
    }

    @Override
    public void bidSuccess(LossAdData data) {
        LogUtilsBridge.writeD(TAG, JDConfig.ADVERTISERS_NAME + "广告竞价成功，无需上报 = " + getPrice());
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
    public String getParentAdId() {
        return "jd_interstitial";
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void onShowActivityPaused() {
        super.onShowActivityPaused();
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }

    }

    @Override
    public void onShowActivityResumed() {
        super.onShowActivityResumed();
        if (mVideoPlayer != null) {
            mVideoPlayer.resume();
        }
    }

    /**
     * 广告加载监听器
     */
    private JADNativeLoadListener createAndSetAdLoadListener() {
        return new JADNativeLoadListener() {
            @Override
            public void onLoadFailure(int errCode, String msg) {
                LogUtilsBridge.writeD(getLogTag(), "onLoadFailure: " + errCode + ", " + msg);
                doAdLoadFailed(String.valueOf(errCode), msg);
            }

            @Override
            public void onLoadSuccess() {
                // The listener reads the list from the field jadNative, so this runs against the
                // object created in the most recent toLoadAd.
                List<JADMaterialData> list = jadNative.getDataList();

                // A null or empty list is treated as a load failure with code 70020, even though
                // the SDK reported success.
                if (list == null || list.isEmpty()) {
                    doAdLoadFailed(String.valueOf(70020), JDConfig.ADVERTISERS_NAME + "插屏自渲染广告加载成功，但是返回对象为空。list=" + list);
                    return;
                }

                // Only the first material is used. A null first entry also fails with code 70020.
                jadMaterialData = list.get(0);

                if (jadMaterialData == null) {
                    doAdLoadFailed(String.valueOf(70020), JDConfig.ADVERTISERS_NAME + "插屏自渲染广告加载成功，但返回素材为空。");
                    return;
                }

                LogUtilsBridge.writeD(getLogTag(), "onLoadSuccess");
                doAdLoadSuccess();

            }
        };
    }

    /**
     * 执行展现广告
     */
    private void createNativeAd(Activity activity) {
        // Without loaded material or an activity, the method returns silently and no callback is
        // fired.
        if (jadMaterialData == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.jad_native_insert_dialog);
        ViewGroup adRootView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.layout_jad_native_interstitial, null);

        ImageView jadLogo = adRootView.findViewById(R.id.jad_logo);
        FrameLayout videoLayout = adRootView.findViewById(R.id.jad_video_layout);
        TextureView textureView = adRootView.findViewById(R.id.jad_texture_view);
        ImageView ivVoice = adRootView.findViewById(R.id.jad_iv_voice);
        ImageView ivImage = adRootView.findViewById(R.id.jad_native_insert_ad_img);
        View jadCloseBtn = adRootView.findViewById(R.id.jad_close);
        List<String> imgUrls = jadMaterialData.getImageUrls();
        String content = jadMaterialData.getResource();// 广告内容
        String mediaStyle = jadMaterialData.getMediaStyle();
        String mediaUrl = jadMaterialData.getVideoUrl(); // 视频地址
        LogUtilsBridge.writeD(getLogTag(), "createNativeAd: " + mediaStyle + ", " + content + ", " + mediaUrl);

        // 对jad_logo图片合规交互
        jadLogo.setImageBitmap(JADNativeWidget.getLogo(activity));

        List<View> clickViews = new ArrayList<>();
        // A video URL takes priority over images. Only the texture view or the first image becomes
        // clickable. When there is no video and no image URL, the click list stays empty.
        if (!TextUtils.isEmpty(mediaUrl)) {
            videoLayout.setVisibility(View.VISIBLE);
            //创建并播放视频
            createAndPlayerVideo(mediaUrl, textureView, ivVoice, activity);
            clickViews.add(textureView);
            ivVoice.setOnClickListener(v -> toggleMute(ivVoice, v));
        } else {
            videoLayout.setVisibility(View.GONE);
            if (imgUrls != null && imgUrls.size() > 0) {
                ImgLoadUtilsBridge.loadImage(activity, imgUrls.get(0), ivImage);
                clickViews.add(ivImage);
            }
        }

        List<View> closeViews = new ArrayList<>();
        closeViews.add(jadCloseBtn);
        // The SDK takes over the click and close views and reports exposure. Its onClose dismisses
        // the dialog only if it is still showing.
        jadNative.registerNativeView(activity, adRootView, clickViews, closeViews, new JADNativeInteractionListener() {
            @Override
            public void onClick(View clickView) {
                doAdClick();
            }

            @Override
            public void onClose(View closeView) {
                doAdClose();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onExposure() {
                doAdImp();
            }
        });

        // The back key can cancel the dialog, which closes the ad as the SDK's onClose does, while
        // touches outside it cannot.
        dialog.setCancelable(true);
        // Android calls the cancel listener only on cancel, for example the back key, and not on
        // dismiss. So closing through the SDK and closing by back each call doAdClose once.
        dialog.setOnCancelListener(cancelled -> doAdClose());
        dialog.setContentView(adRootView);
        dialog.show();
        // The window size is set after show, to the same pixel size used for the load request.
        // This keeps the dialog matched to the requested image size.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        //获取Window的属性，得到LayoutParams对象
        WindowManager.LayoutParams lParams = window.getAttributes();
        //获取当前屏幕大小
        int[] adSize = getAdSize();
        lParams.width = adSize[0];
        lParams.height = adSize[1];
        dialog.getWindow().setAttributes(lParams);
    }

    /**
     * Returns {width, height} in pixels with a 9:16 shape. In landscape, for 2340x1080 the height
     * fills the screen at 1080 and the width is (int)(1080 x 0.5625) = 607.
     */
    private int[] getAdSize() {
        DisplayMetrics metrics = ScreenUtilBridge.getMetrics(getContext());
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int adWidth;
        int adHeight;
        if (screenWidth > screenHeight) {
            // 横屏：高度占满，宽度按 9:16 计算
            adHeight = screenHeight;
            adWidth = (int) (screenHeight * 0.5625);
        } else {
            // In portrait, 15% of the width (truncated) is removed from each side, and the height
            // is width x 16/9. For a 1080-wide screen: 162 x 2 = 324, so the width is 756 and the
            // height is (int)(756 x 1.7777...) = 1344.
            adWidth = screenWidth - ((int) (screenWidth * 0.15)) * 2;
            adHeight = (int) (adWidth * 1.7777777777777777);
        }

        int[] size = new int[2];
        size[0] = adWidth;
        size[1] = adHeight;

        return size;
    }

    /**
     * 创建并且自动播放视频
     */
    private void createAndPlayerVideo(String mediaUrl, TextureView textureView, ImageView ivVoice, Context context) {
        // Playback starts right away, and the will-start report is sent right after start is
        // requested.
        mVideoPlayer = new ApiVideoPlayer().init(context, textureView);
        mVideoPlayer.start(mediaUrl, new ApiVideoPlayer.ADVPlayerListener() {
            @Override
            public void onVideoStart(MediaPlayer mp, long duration) {
                LogUtils.writeD(TAG, "开始播放: ");
                // The voice button is shown only once playback starts, and a mute chosen earlier
                // is applied to the new MediaPlayer here.
                videoTotalDuration = duration;
                mVideoPlayer.changeVideoSize();
                ivVoice.setVisibility(View.VISIBLE);
                if (isMute)
                    mp.setVolume(0f, 0f);

                jadNative.getJADVideoReporter().reportVideoStart(1f);
            }

            @Override
            public void onVideoError(String errorMessage) {
                LogUtils.writeE(TAG, "视频播放错误: " + errorMessage);
                // The position reported on error is videoTotalDuration divided by 1000 and
                // rounded, so 15400 becomes 15. When the error comes before onVideoStart this is
                // 0.
                long errorPosition = Math.round(videoTotalDuration / 1000.0f);
                jadNative.getJADVideoReporter().reportVideoError(errorPosition, mVideoPlayer.getOnErrorWhat(), mVideoPlayer.getOnErrorExtra());
            }

            @Override
            public void onVideoComplete() {
                LogUtils.writeD(TAG, "视频播放结束");

                // 上报视频播放结束的事件
                int videoCompleteLength = Math.round(videoTotalDuration / 1000.0f);
                jadNative.getJADVideoReporter().reportVideoCompleted(videoCompleteLength);
            }

            @Override
            public void onVideoPause() {
                LogUtils.writeD(TAG, "暂停播放，当前状态: ");
                // The pause report uses the player's current position, divided by 1000 and
                // rounded. Resume uses the position the callback passes in.
                int videoPauseLength = Math.round((float) mVideoPlayer.getCurrentPosition() / 1000.0f);
                jadNative.getJADVideoReporter().reportVideoPause(videoPauseLength);

            }

            @Override
            public void onVideoResume(long position) {
                LogUtils.writeD(TAG, "恢复播放，当前状态=");
                // 上报视频继续播放的事件
                int videoResumeLength = Math.round(position / 1000.0f);
                jadNative.getJADVideoReporter().reportVideoResume(videoResumeLength);
            }
        });

        // 上报视频即将开始播放的事件
        jadNative.getJADVideoReporter().reportVideoWillStart();
    }


    /**
     * 切换视频静音
     */
    private void toggleMute(ImageView ivVoice, View v) {
        // Does nothing when there is no video. Otherwise it flips isMute, sets the player volume
        // and swaps the button icon to match.
        if (mVideoPlayer == null)
            return;
        isMute = !isMute;
        mVideoPlayer.setVolume(isMute);
        ivVoice.setImageResource(isMute ? R.mipmap.oset_jad_mute : R.mipmap.oset_jad_voiced);
    }
}

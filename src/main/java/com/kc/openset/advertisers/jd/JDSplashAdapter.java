/*
 * Adapts the JD splash SDK to the base splash bridge. toLoadAd requests a splash sized to the
 * whole screen. Load success is only logged: success reaches the base class once the SDK renders a
 * view, which is stored for display. toShowAd therefore only attaches that pre-rendered view to
 * the host container. The listener forwards exposure, click and close to the base class, and
 * destroyAd empties the container and releases the view and the ad object.
 */
package com.kc.openset.advertisers.jd;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.dl.model.IJADExtra;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.splash.JADSplash;
import com.jd.ad.sdk.splash.JADSplashListener;
import com.kc.openset.ad.base.bridge.BaseSplashBridge;
import com.kc.openset.ad.base.bridge.LossAdData;
import com.kc.openset.ad.base.bridge.WinAdData;
import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;
import com.kc.openset.ad.base.bridge.utils.ScreenUtilBridge;
import com.kc.openset.util.TrackUtils;

import java.lang.ref.WeakReference;

public class JDSplashAdapter extends BaseSplashBridge {
    /**
     * 日志标签
     */
    private static final String TAG = "JDSplashAdapter";
    /**
     * 平台标签
     */
    private static final String ADVERTISERS = JDConfig.ADVERTISERS;
    /**
     * 广告的TAG名称
     */
    private static final String FRONT = JDConfig.FRONT;


    /**
     * 广告对象
     */
    private JADSplash splashAd;
    /**
     * 实际展示广告的view对象
     */
    private View expressAdView;
    /**
     * A weak reference keeps the adapter from holding the host container alive after the page is
     * gone.
     */
    private WeakReference<ViewGroup> adContainer;

    /**
     * 容忍时长
     */
    private static final int TOLERATE_TIME = 5;
    /**
     * 可跳过时长
     */
    private static final int SKIP_TIME = 5;

    @Override
    public boolean isBindActivityLifeCycle() {
        return true;
    }

    @Override
    public boolean isLoadByActivity() {
        // Returns false; toLoadAd builds the splash from getContext() rather than from an
        // activity.
        return false;
    }

    @Override
    public boolean isDealWithByAdvertisers() {
        return false;
    }

    /**
     * 创建并设置广告加载监听事件
     *
     * @return 广告加载监听
     */
    private JADSplashListener createAndSetAdLoadListener() {
        return new JADSplashListener() {
            @Override
            public void onExposure() {
                doAdImp();
            }

            @Override
            public void onClick() {
                doAdClick();

            }

            @Override
            public void onClose() {
                doAdClose();
            }

            @Override
            public void onRenderSuccess(View view) {
                // Stored before reporting success, so toShowAd can attach the rendered view.
                expressAdView = view;
                doAdLoadSuccess();

            }

            @Override
            public void onRenderFailure(int code, String msg) {
                LogUtilsBridge.writeD(getLogTag(), "onRenderFailure: " + code + ", " + msg);
                // A render failure arrives during loading and fails the load.
                doAdLoadFailed(String.valueOf(code), msg);
            }

            @Override
            public void onLoadSuccess() {
                // Only logged; the base class is told of success in onRenderSuccess, after the
                // view exists.
                LogUtilsBridge.writeD(getLogTag(), "onLoadSuccess");
            }

            @Override
            public void onLoadFailure(int code, String msg) {
                LogUtilsBridge.writeD(getLogTag(), "onLoadFailure: " + code + ", " + msg);
                doAdLoadFailed(String.valueOf(code), msg);
            }

        };
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public String getParentAdId() {
        return "jd_splash";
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
        // Usable only while the splash object exists and the time since caching is below the
        // default cache time.
        return splashAd != null && SystemClock.elapsedRealtime() - getStartCacheTime() < getDefaultCacheTime();
    }

    @Override
    public int getEcpm() {
        if (splashAd != null) {
            try {
                IJADExtra jadExtra = splashAd.getJADExtra();
                // A missing extra is handled like a thrown exception and gets the exception
                // default price.
                if (jadExtra == null) {
                    requestErrorLogUpLoad(String.valueOf(70035), "价格返回异常，广告对象数据为空");
                    return getExceptionBidDefaultPrice();
                }
                return jadExtra.getPrice();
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
        // Returns null when the ad or its extra is missing.
        return splashAd != null && splashAd.getJADExtra() != null ? String.valueOf(splashAd.getJADExtra().getPrice()) : null;
    }

    @Override
    public void bidFail(WinAdData winAdData, boolean b) {
        // A lost auction is only logged; nothing is reported to JD.
        LogUtilsBridge.writeD(getLogTag(), "京东广告竞价失败，无需上报，竞胜方= " + winAdData.getAdvertisers() + ", " + winAdData.getPrice());
    }

    @Override
    public void bidSuccess(LossAdData lossAdData) {
        LogUtilsBridge.writeD(getLogTag(), "京东广告竞价成功，无需上报 = " + getPrice());
    }

    @Override
    public void destroyAd() {
        if (null != adContainer) {
            ViewGroup container = adContainer.get();
            // 容器可能已被回收
            if (container != null) {
                container.removeAllViews();
            }
            // Clearing and nulling the reference means a second destroyAd call skips the
            // container.
            adContainer.clear();
            adContainer = null;
        }
        if (null != expressAdView) {
            expressAdView.clear();
            expressAdView = null;
        }
        if (null != splashAd) {
            splashAd.destroy();
            // Nulling it makes isUsable return false after destruction.
            splashAd = null;
        }
    }

    @Override
    public void toLoadAd() {
        //广告控件宽度：以dp为单位
        float width = ScreenUtilBridge.getScreenWidthByDp(getContext());
        //广告控件高度：以dp为单位
        float height = ScreenUtilBridge.getScreenHeightByDp(getContext());

        JADSlot slot = new JADSlot.Builder()
                .setSlotID(getPosId())                             // 设置广告位id
                .setSize(width, height)                            // 设置广告样式的宽高
                .setTolerateTime(TOLERATE_TIME)                    // 设置广告容错超时时间
                .setSkipTime(SKIP_TIME)                            // 设置广告最小可跳过时长(秒)
                .setSkipButtonHidden(false)                        // 是否隐藏跳过按钮
                .build();
        // Each call replaces any earlier JADSplash object.
        splashAd = new JADSplash(getContext(), slot);    // 参数给上下文和广告样式的jadSlot对象
        splashAd.loadAd(createAndSetAdLoadListener());    // 请求广告并设置广告加载监听
    }

    @Override
    public void toShowAd(Activity activity , ViewGroup viewGroup) {
        // Only a weak reference is kept, so destroyAd can empty the container later without
        // keeping the page alive.
        adContainer = new WeakReference<>(viewGroup);
        // If the view was never rendered, nothing is added and no failure is reported.
        if (expressAdView != null) {
            adContainer.get().addView(expressAdView);
        }
    }
}

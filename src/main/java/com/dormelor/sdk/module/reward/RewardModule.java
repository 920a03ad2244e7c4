/*
 * Loads and shows a rewarded video ad for a host activity through one shared module instance.
 * loadAd stores the activity, ad id and optional listener. requestAd then checks SDK
 * initialization and asks HttpRequestManager for an ad. A successful response is copied into
 * adInfo and either launched at once or held for showCachedAd, depending on autoShow. The launched
 * screen reports playback through videoListener, which forwards to sdkListener; sdkListener builds
 * an AdBean from the module's appId and adId plus the event ids, sends selected events to
 * ReportManager, and posts a code that handler.onCallBack turns into a FnRewardListener call.
 */
package com.dormelor.sdk.module.reward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fn.sdk.library.AdErrorInfo;
import com.fn.sdk.library.HttpRequestManager;
import com.fn.sdk.library.ReportManager;
import com.fn.sdk.library.TrackEventHelper;
import com.fn.sdk.library.AdInfo;
import com.fn.sdk.library.BaseAdModule;
import com.dormelor.sdk.DormeLorConf;
import com.dormelor.sdk.activity.FnH5Activity;
import com.dormelor.sdk.activity.FnVideoListener;
import com.dormelor.sdk.activity.FnVideoTestActivity;
import com.dormelor.sdk.api.FnRewardListener;
import com.dormelor.sdk.common.network.OnHttpListener;
import com.dormelor.sdk.config.Code;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.ReportData;
import com.dormelor.sdk.event.http.databean.RewardRequestResponse;
import com.dormelor.sdk.module.BaseHandlerListener;

import java.util.List;

/**
 * State lives in instance fields shared by all callbacks, so a second loadAd before the first ad
 * ends replaces activity, adId and listener, clears adInfo at once, and replaces adInfo and
 * reportsUrl when its response arrives.
 */
public class RewardModule extends BaseAdModule<FnRewardListener> {

    /**
     * Created lazily by getInstance and reused afterwards; it keeps the last activity passed to
     * loadAd.
     */
    @SuppressLint("StaticFieldLeak")
    public static RewardModule instance;

    /**
     * App callback target; every handler case checks it for null, so events arriving with no
     * listener are dropped. It is set by the three-argument loadAd, or by setListener only while
     * autoShow is true.
     */
    public FnRewardListener listener;

    /**
     * Serves both as the context for the HTTP request and as the activity that showAd launches the
     * player screens from.
     */
    public Activity activity;

    /**
     * When false (the default), a successful response launches the ad at once; when true, only
     * onLoaded is posted and the app calls showCachedAd later.
     */
    public boolean autoShow = false;

    /**
     * Built from the last successful response and cleared to null at the start of each requestAd,
     * which also pauses click and expose tracking until the next response arrives.
     */
    public AdInfo adInfo;

    /**
     * Message code for the load event; the other event codes, 3 to 9, appear as literals in
     * sdkListener and in handler.
     */
    public static final int LOAD_EVENT = 1;

    public static final int DEFAULT_TYPE = 1;

    /**
     * Reporting address taken from the last response's reports_jc_url and attached to each bean
     * sent to ReportManager; empty until the first success.
     */
    public String reportsUrl = "";

    public static RewardModule getInstance() {
        if (instance == null) {
            instance = new RewardModule();
        }
        return instance;
    }

    /**
     * sdk回调
     */
    public final SdkRewardListener sdkListener = new SdkRewardListener() {
        @Override
        public void onRequest(String appId, String adId) {
            AdBean adBean = new AdBean();
            adBean.setAppId(appId);
            adBean.setAdId(adId);
        }

        // Posts LOAD_EVENT without a ReportManager call. appId and adId come from the module
        // fields set in requestAd and loadAd, not from the arguments.
        @Override
        public void onLoaded(String requestId, String orderId, String thAppId, String thAdsId) {
            AdBean bean = new AdBean();
            bean.setAppId(appId);
            bean.setAdId(adId);
            bean.setThAppId(thAppId);
            bean.setThAdsId(thAdsId);
            bean.setRequestId(requestId);
            bean.setOrderId(orderId);
            sendMessage(activity, handler, LOAD_EVENT, bean);
        }

        // Posts code 3 for the app's onShow only; nothing is reported and reportsUrl is not
        // attached.
        @Override
        public void onShow(String requestId, String orderId, String thAppId, String thAdsId) {
            AdBean bean = new AdBean();
            bean.setAppId(appId);
            bean.setAdId(adId);
            bean.setThAppId(thAppId);
            bean.setThAdsId(thAdsId);
            bean.setRequestId(requestId);
            bean.setOrderId(orderId);
            sendMessage(activity, handler, 3, bean);
        }

        // Reports type 1 with reportsUrl, posts code 4 for the app's onExpose, then passes adInfo
        // to TrackEventHelper through notifyExposed.
        @Override
        public void onExpose(String requestId, String orderId, String thAppId, String thAdsId) {
            AdBean bean = new AdBean();
            bean.setAppId(appId);
            bean.setAdId(adId);
            bean.setThAppId(thAppId);
            bean.setThAdsId(thAdsId);
            bean.setRequestId(requestId);
            bean.setOrderId(orderId);
            bean.setReportsUrl(reportsUrl);
            ReportManager.report(1, new ReportData(bean));
            sendMessage(activity, handler, 4, bean);
            notifyExposed();
        }

        // Reports type 2 only when orderId is non-empty, but posts code 9 in every case. For
        // example, the init failure in requestAd passes an empty orderId and only reaches the app,
        // while an HTTP error passes "-1" and is reported as well.
        @Override
        public void onError(String requestId, String orderId, String thAppId, String thAdsId, int code, String message) {
            AdErrorInfo error = new AdErrorInfo(requestId, code, message);
            if (!TextUtils.isEmpty(orderId)) {
                AdBean bean = new AdBean();
                bean.setAppId(appId);
                bean.setAdId(adId);
                bean.setThAppId(thAppId);
                bean.setThAdsId(thAdsId);
                bean.setRequestId(requestId);
                bean.setOrderId(orderId);
                bean.setReportsUrl(reportsUrl);
                ReportManager.report(2, new ReportData(bean, code, message));
            }
            sendMessage(activity, handler, 9, error);
        }

        // Posts code 9 without a report; the timeout path has no third-party ids to fill a bean.
        @Override
        public void onTimeOut(String requestId, String orderId, int code, String message) {
            AdErrorInfo error = new AdErrorInfo(requestId, code, message);
            sendMessage(activity, handler, 9, error);
        }

        // Reports type 3 and posts code 5 so the app's onReward runs.
        @Override
        public void onReward(String requestId, String orderId, String thAppId, String thAdsId) {
            AdBean bean = new AdBean();
            bean.setAppId(appId);
            bean.setAdId(adId);
            bean.setThAppId(thAppId);
            bean.setThAdsId(thAdsId);
            bean.setRequestId(requestId);
            bean.setOrderId(orderId);
            bean.setReportsUrl(reportsUrl);
            ReportManager.report(3, new ReportData(bean));
            sendMessage(activity, handler, 5, bean);
        }

        // Report-only event, type 13, with no message to the app.
        @Override
        public void alipayReport(String requestId, String orderId, String thAppId, String thAdsId) {
            //支付宝部分
            AdBean bean = new AdBean();
            bean.setAppId(appId);
            bean.setAdId(adId);
            bean.setThAppId(thAppId);
            bean.setThAdsId(thAdsId);
            bean.setRequestId(requestId);
            bean.setOrderId(orderId);
            bean.setReportsUrl(reportsUrl);
            ReportManager.report(13, new ReportData(bean));

        }

        // Report-only event, type 12, with no message to the app.
        @Override
        public void openUrlReport(String requestId, String orderId, String thAppId, String thAdsId) {
            //openUrl部分
            AdBean bean = new AdBean();
            bean.setAppId(appId);
            bean.setAdId(adId);
            bean.setThAppId(thAppId);
            bean.setThAdsId(thAdsId);
            bean.setRequestId(requestId);
            bean.setOrderId(orderId);
            bean.setReportsUrl(reportsUrl);
            ReportManager.report(12, new ReportData(bean));
        }

        // Reports type 4 and posts code 6, then hands adInfo to TrackEventHelper.reportClick
        // through notifyClicked, which skips tracking when adInfo is null.
        @Override
        public void onClick(String requestId, String orderId, String thAppId, String thAdsId) {
            AdBean bean = new AdBean();
            bean.setAppId(appId);
            bean.setAdId(adId);
            bean.setThAppId(thAppId);
            bean.setThAdsId(thAdsId);
            bean.setRequestId(requestId);
            bean.setOrderId(orderId);
            bean.setReportsUrl(reportsUrl);
            ReportManager.report(4, new ReportData(bean));
            sendMessage(activity, handler, 6, bean);
            //通知onClick
            notifyClicked();
        }

        // Wake-up outcomes go only to ReportManager, as type 6 here and type 7 in onWakeUpError;
        // the app is not notified.
        @Override
        public void onWakeUp(String requestId, String orderId, String thAppId, String thAdsId) {
            AdBean bean = new AdBean();
            bean.setAppId(appId);
            bean.setAdId(adId);
            bean.setThAppId(thAppId);
            bean.setThAdsId(thAdsId);
            bean.setRequestId(requestId);
            bean.setOrderId(orderId);
            bean.setReportsUrl(reportsUrl);
            ReportManager.report(6, new ReportData(bean));
        }

        @Override
        public void onWakeUpError(String requestId, String orderId, String thAppId, String thAdsId) {
            AdBean bean = new AdBean();
            bean.setAppId(appId);
            bean.setAdId(adId);
            bean.setThAppId(thAppId);
            bean.setThAdsId(thAdsId);
            bean.setRequestId(requestId);
            bean.setOrderId(orderId);
            bean.setReportsUrl(reportsUrl);
            ReportManager.report(7, new ReportData(bean));
        }

        @Override
        public void sensorListener() {

        }

        // Posts code 7; like onShow and onClose, it is not sent to ReportManager.
        @Override
        public void onComplete(String requestId, String orderId, String thAppId, String thAdsId) {
            AdBean bean = new AdBean();
            bean.setAppId(appId);
            bean.setAdId(adId);
            bean.setThAppId(thAppId);
            bean.setThAdsId(thAdsId);
            bean.setRequestId(requestId);
            bean.setOrderId(orderId);
            sendMessage(activity, handler, 7, bean);
        }

        // Posts code 8 for the app's onClose.
        @Override
        public void onClose(String requestId, String orderId, String thAppId, String thAdsId) {
            AdBean bean = new AdBean();
            bean.setAppId(appId);
            bean.setAdId(adId);
            bean.setThAppId(thAppId);
            bean.setThAdsId(thAdsId);
            bean.setRequestId(requestId);
            bean.setOrderId(orderId);
            sendMessage(activity, handler, 8, bean);
        }

        // Script outcomes go only to ReportManager, as type 8 here and type 9 in onJsSuccess.
        @Override
        public void onJsError(String requestId, String orderId, String thAppId, String thAdsId) {
            AdBean bean = new AdBean();
            bean.setAppId(appId);
            bean.setAdId(adId);
            bean.setThAppId(thAppId);
            bean.setThAdsId(thAdsId);
            bean.setRequestId(requestId);
            bean.setOrderId(orderId);
            bean.setReportsUrl(reportsUrl);
            ReportManager.report(8, new ReportData(bean));
        }

        @Override
        public void onJsSuccess(String requestId, String orderId, String thAppId, String thAdsId) {
            AdBean bean = new AdBean();
            bean.setAppId(appId);
            bean.setAdId(adId);
            bean.setThAppId(thAppId);
            bean.setThAdsId(thAdsId);
            bean.setRequestId(requestId);
            bean.setOrderId(orderId);
            bean.setReportsUrl(reportsUrl);
            ReportManager.report(9, new ReportData(bean));
        }
    };

    /**
     * 视频广告监听
     */
    public FnVideoListener videoListener = new FnVideoListener() {
        // Handed to FnH5Activity or FnVideoTestActivity by showAd. Each method forwards to its
        // sdkListener counterpart, so reporting and app callbacks stay in one place.
        @Override
        public void onLoad(String requestId, String orderId, String thAppId, String thAdsId) {
            sdkListener.onLoaded(requestId, orderId, thAppId, thAdsId);
        }

        @Override
        public void onShow(String requestId, String orderId, String thAppId, String thAdsId) {
            sdkListener.onShow(requestId, orderId, thAppId, thAdsId);
        }

        @Override
        public void onReward(String requestId, String orderId, String thAppId, String thAdsId) {
            sdkListener.onReward(requestId, orderId, thAppId, thAdsId);
        }


        @Override
        public void alipayReport(String requestId, String orderId, String thAppId, String thAdsId) {
            sdkListener.alipayReport(requestId, orderId, thAppId, thAdsId);
        }

        @Override
        public void openUrlReport(String requestId, String orderId, String thAppId, String thAdsId) {
            sdkListener.openUrlReport(requestId, orderId, thAppId, thAdsId);
        }

        @Override
        public void onError(String requestId, String orderId, String thAppId, String thAdsId, int code, String msg) {
            sdkListener.onError(requestId, orderId, thAppId, thAdsId, code, msg);
        }

        @Override
        public void onClick(String requestId, String orderId, String thAppId, String thAdsId) {
            sdkListener.onClick(requestId, orderId, thAppId, thAdsId);
        }


        @Override
        public void onExpose(String requestId, String orderId, String thAppId, String thAdsId) {
            sdkListener.onExpose(requestId, orderId, thAppId, thAdsId);

        }

        @Override
        public void onWakeUp(String requestId, String orderId, String thAppId, String thAdsId) {
            sdkListener.onWakeUp(requestId, orderId, thAppId, thAdsId);
        }

        // The code and message are dropped because SdkRewardListener.onWakeUpError takes only the
        // four ids.
        @Override
        public void onWakeUpError(String requestId, String orderId, String thAppId, String thAdsId, int code, String msg) {
            sdkListener.onWakeUpError(requestId, orderId, thAppId, thAdsId);
        }

        @Override
        public void onClose(String requestId, String orderId, String thAppId, String thAdsId) {
            sdkListener.onClose(requestId, orderId, thAppId, thAdsId);
        }

        @Override
        public void onComplete(String requestId, String orderId, String thAppId, String thAdsId) {
            sdkListener.onComplete(requestId, orderId, thAppId, thAdsId);
        }

        // The player's onJsFail becomes sdkListener.onJsError, which reports type 8.
        @Override
        public void onJsFail(String requestId, String orderId, String thAppId, String thAdsId) {
            sdkListener.onJsError(requestId, orderId, thAppId, thAdsId);
        }

        @Override
        public void onJsSuccess(String requestId, String orderId, String thAppId, String thAdsId) {
            sdkListener.onJsSuccess(requestId, orderId, thAppId, thAdsId);
        }
    };

    /**
     * The null check covers events that arrive after requestAd has reset adInfo for a new load.
     */
    public void notifyClicked() {
        if (adInfo != null) {
            TrackEventHelper.reportClick(adInfo);
        }
    }

    public void notifyExposed() {
        if (adInfo != null) {
            TrackEventHelper.reportExpose(adInfo);
        }
    }

    /**
     * Replaces any earlier listener before requesting.
     */
    @Override
    public void loadAd(Activity activity, String adId, FnRewardListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.adId = adId;
        requestAd();
    }

    /**
     * Clears adInfo first, so showCachedAd cannot show an earlier ad while this request is
     * pending. If initialization fails, the app gets code 9 through onError with requestId "-1"
     * and no report, and no HTTP call is made.
     */
    public final void requestAd() {
        adInfo = null;
        if (DormeLorConf.config() == null || !DormeLorConf.config().getIsInitializeSkd()) {
            Log.e("init error", "sdk 未正常初始化");
            sdkListener.onError("-1", "", "", "", Code.CODE_INIT_ERROR, "sdk 未正常初始化");
            return;
        }
        // appId is read from the config on every request, so beans built by later events use the
        // current value.
        appId = DormeLorConf.config().getAppId();
        sdkListener.onRequest(appId, adId);
        // The activity and ad id go to HttpRequestManager; results come back through the callbacks
        // below.
        HttpRequestManager.getInstance().requestRewardAd(activity, null, adId, new OnHttpListener<RewardRequestResponse>() {
            @Override
            public void onSuccess(String requestId, RewardRequestResponse rewardResponse, String msg) {
                adInfo = new AdInfo();
                adInfo.setRequestId(requestId);
                adInfo.setVideoUrl(rewardResponse.getVideo_url());
                adInfo.setMaterialType(rewardResponse.getMaterial_type());
                adInfo.setLandingPage(rewardResponse.getJump_url());
                adInfo.setImageUrl(rewardResponse.getImg_url());
                adInfo.setIconUrl(rewardResponse.getIcon());
                // The wake-up url prefers customized_invoke_url and falls back to jump_url when
                // that is null or empty.
                if (!TextUtils.isEmpty(rewardResponse.getCustomized_invoke_url())) {
                    adInfo.setWakeUpUrl(rewardResponse.getCustomized_invoke_url());
                } else {
                    adInfo.setWakeUpUrl(rewardResponse.getJump_url());
                }
                adInfo.setInteractionType(rewardResponse.getInteractionType());
                adInfo.setForce(rewardResponse.getInteractionTypeForce());
                // The server's request_id becomes the order id. The requestId passed to the
                // callbacks is the first argument, requestId.
                adInfo.setOrderId(rewardResponse.getRequest_id());
                adInfo.setThAppId(rewardResponse.getTh_app_id());
                adInfo.setThAdsId(rewardResponse.getTh_ads_id());
                adInfo.setVideo_duration(rewardResponse.getVideo_duration());
                adInfo.setJsLoad(rewardResponse.getJs_load());
                adInfo.setJsSource(rewardResponse.getJs_source());
                adInfo.setReportsJsUrl(rewardResponse.getReports_jc_url());
                adInfo.setExt_config(rewardResponse.getExt_config());
                adInfo.setTrack_event((List) rewardResponse.getTrack_event());
                adInfo.setSub_ads(rewardResponse.getSub_ads());
                // Stored on the module and not only on adInfo because the sdkListener beans read
                // reportsUrl.
                reportsUrl = rewardResponse.getReports_jc_url();
                // With autoShow false the ad is launched here. With autoShow true only onLoaded is
                // posted, passing the server request_id as orderId, and showCachedAd shows the ad
                // later.
                if (!autoShow) {
                    showAd(adInfo);
                } else {
                    sdkListener.onLoaded(requestId, rewardResponse.getRequest_id(), rewardResponse.getTh_app_id(), adInfo.getThAdsId());
                }

            }

            // An HTTP failure uses orderId "-1", which is non-empty, so sdkListener.onError also
            // reports type 2.
            @Override
            public void onError(String requestId, int code, String msg) {
                sdkListener.onError(requestId, "-1", "", "", code, msg);
            }

            @Override
            public void onSuccess(String requestId, byte[] bytes, String msg) {
            }

            // Timeouts post code 9 through onTimeOut without any report.
            @Override
            public void onTimeOut(String requestId, int code, String msg) {
                sdkListener.onTimeOut(requestId, "", code, msg);
            }
        });
    }

    /**
     * Rejects an ad without a video url, even one of material type 3. With a null adInfo the ids
     * are empty, and the empty orderId makes onError skip the report.
     */
    public final void showAd(AdInfo adInfo) {
        if (adInfo == null || TextUtils.isEmpty(adInfo.getVideoUrl())) {
            sdkListener.onError(adInfo == null ? "" : adInfo.getRequestId(), adInfo == null ? "" : adInfo.getOrderId(), "", "", Code.CODE_VIDEO_PARAM_ERROR, "视频加载错误,请稍后重试");
            return;
        }
        // Material type 3 opens FnH5Activity and any other value opens FnVideoTestActivity; both
        // receive adInfo and videoListener.
        if (adInfo.getMaterialType() == 3) {
            FnH5Activity.launch(activity, adInfo, videoListener);
        } else {
            FnVideoTestActivity.launch(activity, adInfo, videoListener);
        }
    }

    /**
     * Keeps whatever listener is already set, such as one supplied through setListener.
     */
    @Override
    public void loadAd(Activity activity, String adId) {
        this.activity = activity;
        this.adId = adId;
        requestAd();
    }

    /**
     * Ignored unless autoShow is true, so in a chain call setAutoShow(true) before setListener;
     * otherwise the listener stays unchanged.
     */
    public RewardModule setListener(FnRewardListener listener) {
        if (autoShow) this.listener = listener;
        return this;
    }

    public RewardModule setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
        return this;
    }

    /**
     * Needs a prior successful load. Without adInfo, the error goes through sdkListener when a
     * listener exists, and is reported as type 2 because orderId is "-1"; otherwise it only goes
     * to the log. This class resets adInfo only in requestAd, so a loaded ad can be shown more
     * than once.
     */
    public void showCachedAd() {
        if (adInfo == null) {
            if (listener != null) {
                sdkListener.onError("", "-1", "", "", Code.CODE_VIDEO_PRE_LOAD_ERROR, "广告加载失败, 请先加载广告");
            } else {
                Log.e("error", "code:50204,message:广告加载失败, 请先加载广告");
            }
            return;
        }
        showAd(adInfo);
    }

    public interface VideoSensorListener {

        void videoSensorListener();

    }

    /**
     * onLoad-加载回调
     * onShow-展示回调
     * onReward-进行奖励操作回调
     * onClick-点击回调
     * onError-错误回调
     * onComplete-视频播放完成回调
     * onClose-关闭广告回调
     */
    public BaseHandlerListener handler = new BaseHandlerListener() {

        // Maps message codes to FnRewardListener calls: 1 load, 3 show, 4 expose, 5 reward, 6
        // click, 7 complete, 8 close, 9 error. Any other code is ignored.
        @Override
        public void onCallBack(Message msg) {
            switch (msg.what) {
                case LOAD_EVENT:
                    if (listener != null)
                        listener.onLoad();
                    break;
                case 3:
                    if (listener != null)
                        listener.onShow();
                    break;
                case 4:
                    if (listener != null)
                        listener.onExpose();
                    break;
                case 5:
                    if (listener != null)
                        listener.onReward();
                    break;
                case 6:
                    if (listener != null)
                        listener.onClick();
                    break;
                // Only code 9 carries an AdErrorInfo. Its message is wrapped in a fixed prefix and
                // brackets, and the request id is passed last.
                case 9:
                    AdErrorInfo errorResponse = (AdErrorInfo) msg.obj;
                    String errorMsg = "获取广告失败,请稍后重新获取【" + errorResponse.getMessage() + "】";
                    if (listener != null)
                        listener.onError(errorResponse.getCode(), errorMsg, errorResponse.getRequestId());
                    break;
                case 7:
                    if (listener != null)
                        listener.onComplete();
                    break;
                case 8:
                    if (listener != null)
                        listener.onClose();
                    break;
            }
        }
    };
}

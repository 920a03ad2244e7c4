/*
 * Shows ads from two SDKs, chosen by comparing an ad's sdk id with CacheConfig's codeTwo and
 * codeFour, and reports each ad event to the server. initAdSdks starts whichever SDKs the config
 * enables, and it must succeed before anything is shown, because both show methods check the
 * initialized flag first. showBannerAd picks an ad for a space, reports the request, then loads an
 * MQ feed ad, an Fn interstitial or an Fn flow ad into the container. showRewardVideo loads a
 * reward video behind a loading dialog, drops calls less than 2 seconds apart, and reports the
 * outcome through RewardCallback. Every event goes through sendAdStats with a numeric type.
 */
package com.other;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.BaseActivity;
import com.BaseApp;
import com.CacheConfig;
import com.PrefKeys;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.fn.sdk.FnAdSDK;
import com.fn.sdk.api.flow.FnFLowAd;
import com.fn.sdk.api.flow.FnFlowAdListener;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.api.interstitial.FnInterstitialAd;
import com.fn.sdk.api.interstitial.FnInterstitialAdListener;
import com.fn.sdk.api.reward.FnRewardAd;
import com.fn.sdk.api.reward.FnRewardAdListener;
import com.fn.sdk.config.FnConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ActivityLifecycle;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.http.api.AdStatsApi;
import com.http.apibean.AdResp;
import com.http.model.HttpData;
import com.moqi.sdk.MQSDK;
import com.moqi.sdk.callback.FeedNativeAdCallBack;
import com.moqi.sdk.callback.RewardVideoADCallBack;
import com.moqi.sdk.manager.MQNativeAd;
import com.moqi.sdk.manager.MQRewardVideoLoader;
import com.moqi.sdk.manager.feed.MQFeedNativeLoader;

import java.util.List;
import java.util.Objects;

/** 统一广告管理器 */
public final class AdManager {

  /**
   * Single shared instance.
   */
  public static final AdManager instance = new AdManager();
  /**
   * Set after the network check, so a call made offline leaves the manager uninitialized and a
   * later call sets the SDKs up.
   */
  public boolean initialized = false;
  /**
   * Passed as the third argument to MQFeedNativeLoader in showBannerAd; it is read only there.
   */
  public int feedStyle = 0;

  /**
   * Epoch millis of the last showRewardVideo call that got past the 2-second check; starting at 0
   * lets the first call through.
   */
  public Long lastRewardTime = 0L;

  // 激励广告加载器
  public MQRewardVideoLoader rewardVideoLoader = null;

  /**
   * Reports event type 0 (request). Both show methods call it before starting a load.
   */
  public void reportAdEvent(AdResp.AdBean ad) {
    reportAdEventType(ad, 0);
  }

  /**
   * type takes the event types listed on sendAdStats. The error text is sent empty.
   */
  public void reportAdEventType(AdResp.AdBean ad, int type) {
    sendAdStats(ad, type, "");
  }

  /**
   * @param adBean adBean
   * @param type   事件类型：0 请求，1 曝光，2 点击，3 失败，4 关闭
   * @param errorMsg 错误信息
   */
  public void sendAdStats(AdResp.AdBean adBean, int type, String errorMsg) {
    // When ActivityUtils.getTopActivity() yields a BaseActivity, the request is bound to that activity. Otherwise a
    // lifecycle wrapper is built around it, and the bare listener only logs on success and ignores
    // failure.
    if (ActivityUtils.getTopActivity() instanceof BaseActivity) {
      BaseActivity activity = (BaseActivity) ActivityUtils.getTopActivity();
      EasyHttp.post(activity)
          .api(new AdStatsApi(adBean.getTag_id(), type, 1, errorMsg))
          .request(new HttpCallbackProxy<HttpData<String>>(activity) {});
    } else {
      EasyHttp.post(new ActivityLifecycle(ActivityUtils.getTopActivity()))
          .api(new AdStatsApi(adBean.getTag_id(), type, 1, errorMsg))
          .request(
              new HttpCallbackProxy<HttpData<String>>(
                  new OnHttpListener() {
                    @Override
                    public void onHttpSuccess(Object o) {
                      Logger.logError("==========>>>");
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {}
                  }));
    }
  }

  /**
   * Builds the failure text for sendAdStats, for example code 40001 and msg "timeout" give
   * "40001---timeout". Both arguments must be non-null, since toString is called on each.
   */
  public String joinWithDash(Object a, Object b) {
    return a.toString() + "---" + b.toString();
  }

  // 初始化各广告 SDK
  public void initAdSdks() {
    if (!NetworkUtils.isConnected()) {
      return;
    }
    initialized = true;
    // appid is reused for both SDKs; appkey is needed only by the codeTwo SDK.
    String appid = "";
    String appkey = "";
    // isSdkEnabled is false only when the configured app_id is "1", so that value switches an SDK
    // off while the other can still start.
    if (isSdkEnabled(CacheConfig.instance.codeTwo)) {
      appid = AppConfigManager.instance.getAdConfigValue("app_id", CacheConfig.instance.codeTwo);
      appkey = AppConfigManager.instance.getAdConfigValue("key", CacheConfig.instance.codeTwo);
      Logger.logError("===============>>>> td appId= " + appid);
      Logger.logError("===============>>>> td appKey= " + appkey);
      MQSDK.getInstance().initSdk(BaseApp.getInstance(), appid, appkey);
    }

    Logger.logError("===============>>>> Dormelor 初始化 = ");
    // The codeFour SDK needs only an app id, and it is built with test and debug both off.
    if (isSdkEnabled(CacheConfig.instance.codeFour)) {
      appid = AppConfigManager.instance.getAdConfigValue("app_id", CacheConfig.instance.codeFour);
      Logger.logError("===============>>>> Dormelor appId= " + appid);
      FnConfig fnConfig =
          new FnConfig.Builder()
              // 媒体ID
              .appId(appid)
              // 是否是测试版本
              .test(false)
              // 是否展示日志
              .debug(false)
              .build();
      FnAdSDK.initFnSDK(BaseApp.getInstance(), fnConfig);
    }

  }

  /**
   * Unlike showRewardVideo, this returns silently when the SDKs are not initialized and does not
   * try to start them.
   */
  public void showBannerAd(Activity activity, ViewGroup container, String adSpaceId) {
    if (!initialized) {
      return;
    }
    // A null pick means no ad is configured for this space, so nothing is reported, cleared or
    // shown.
    AdResp.AdBean ad = AppConfigManager.instance.pickAd(adSpaceId, "", false);
    if (ad == null) {
      return;
    }
    // The request event is sent before any check below, so a space-8 call later stopped by the
    // interval still counts as a request.
    reportAdEvent(ad);

    // The container is emptied and made visible before loading, so an older ad is gone even if the
    // new load fails. An sdk id matching neither code leaves it empty.
    container.setVisibility(View.VISIBLE);
    container.removeAllViews();
    String adType = String.valueOf(ad.getSdk_id());
    if (adType.equals(CacheConfig.instance.codeTwo)) {
      String posID = AppConfigManager.instance.getAdConfigValue(adSpaceId, CacheConfig.instance.codeTwo);
      Logger.logError(
          "===========>>> td  adPosition = " + adSpaceId + "   posId = "+posID);
      // The view is added only in onAdCached, and onAdClose both clears and hides the container.
      new MQFeedNativeLoader(activity, posID, feedStyle)
          .setNativeAdCallBack(
              new FeedNativeAdCallBack() {
                @Override
                public void onAdShow() {
                  reportAdEventType(ad, 1);
                }

                @Override
                public void onAdClick() {
                  reportAdEventType(ad, 2);
                }

                @Override
                public void onAdClose() {
                  container.removeAllViews();
                  container.setVisibility(View.GONE);
                }

                @Override
                public void onAdFail(int code, String msg) {
                  // Failures are reported as type 3 with "code---msg" as the error text.
                  sendAdStats(ad, 3, joinWithDash(code, msg));
                  Logger.logError(
                      "===========>>> 获取广告失败 td  adPosition = "
                          + adSpaceId
                          + "   posId = "+posID+ "  "+joinWithDash(code, msg));
                }

                @Override
                public void onVideoStartPlay() {}

                @Override
                public void onVideoPlayComplete() {}

                @Override
                public void onAdCached(MQNativeAd mqNativeAd) {
                  View adView = mqNativeAd.getADView();
                  // 广告资源
                  container.addView(adView);
                }
              });
    } else if (adType.equals(CacheConfig.instance.codeFour)) {
      String posID =
          AppConfigManager.instance.getAdConfigValue(adSpaceId, CacheConfig.instance.codeFour);
      Logger.logError("=============>>>>  posId "+posID);
      // adSpaceId是否为插屏广告
      boolean isInterScreen =
          adSpaceId.equals("9")
              || adSpaceId.equals("10")
              || adSpaceId.equals("8")
              || adSpaceId.equals("11");
      if (isInterScreen) {
        // Only space 8 is limited by a minimum interval between shows.
        if (adSpaceId.equals("8")) {
          // 插屏广告触发时间
          long nextShowTime = SPUtils.getInstance().getLong(PrefKeys.insertScreenIntervalKey);
          long timestamp = System.currentTimeMillis(); // 获取当前时间的时间戳
          // Example: with an insertad_holiday of 60, a show at time T stores T + 60000, and any
          // call before that returns here without loading.
          if (timestamp < nextShowTime) {
            return;
          }
          // Without a system config no next time is stored, so the following call is not held
          // back.
          if (BaseApp.getInstance().getSysConf() != null) {
            SPUtils.getInstance()
                .put(
                    PrefKeys.insertScreenIntervalKey,
                    timestamp + BaseApp.getInstance().getSysConf().getInsertad_holiday() * 1000);
          }
        }
        // The interstitial is loaded against the activity only. Exposure, click, error and close
        // map to event types 1, 2, 3 and 4.
        new FnInterstitialAd()
            .loadAd(
                activity,
                posID,
                new FnInterstitialAdListener() {
                  @Override
                  public void onExposure() {
                    reportAdEventType(ad, 1);
                  }

                  @Override
                  public void onCached() {}

                  @Override
                  public void onClick() {
                    reportAdEventType(ad, 2);
                  }

                  @Override
                  public void onOpen() {}

                  @Override
                  public void onError(int code, String message, String detail) {
                    sendAdStats(ad, 3, joinWithDash(message, detail));
                  }

                  @Override
                  public void onClose() {
                    reportAdEventType(ad, 4);
                  }
                });
      } else {
        Logger.logError("==========>>>> oset代码位 posId = "+posID);
        // The flow ad is given the container, but its view is placed by onLoaded below.
        new FnFLowAd()
            .loadAd(
                activity,
                container,
                posID,
                new FnFlowAdListener() {
                  @Override
                  public void onExposure() {
                    reportAdEventType(ad, 1);
                  }

                  @Override
                  public void onClick() {
                    reportAdEventType(ad, 2);
                  }

                  @Override
                  public void onClose(FnFlowData fnFlowData) {
                    // The flow data is destroyed and the close is reported before the container is
                    // emptied.
                    fnFlowData.onDestroy();
                    reportAdEventType(ad,4);
                    container.removeAllViews();
                  }

                  @Override
                  public void onError(int code, String message, String detail) {
                    sendAdStats(ad, 3, joinWithDash(message, detail));
                    Logger.logError("================>>>> loadAdView " + message + "   " + detail);
                  }

                  @Override
                  public void onLoaded(List<FnFlowData> list) {
                    // Only the first returned item is used. An empty list or a null first item
                    // leaves the container empty with no failure reported.
                    if (list.size() == 0) {
                      return;
                    }
                    // render is called before getViews, and the resulting view is then added to
                    // the container.
                    FnFlowData fnFlowData = list.get(0);
                    if (fnFlowData == null) {
                      return;
                    }
                    fnFlowData.render();
                    container.addView(fnFlowData.getViews());
                  }
                });
      }

    }
  }
  /** 激励视频广告 */
  public void showRewardVideo(
      BaseActivity activity,
      AdResp.AdBean ad,
      String adPosition,
      RewardCallback callback) {
    // When not initialized, this starts the SDKs and returns without showing anything or calling
    // back, so the caller has to call again.
    if (!initialized) {
      initAdSdks();
      return;
    }
    long currentTime = System.currentTimeMillis();
    // Example: lastRewardTime 10000 and now 11500 give 1500, under 2000, so the call is dropped
    // with no callback. At 12000 it would go ahead.
    if (currentTime - lastRewardTime < 2000) {
      return;
    }
    lastRewardTime = currentTime;
    // The dialog is hidden on exposure or error on the codeFour path, on load or failure on the
    // codeTwo path, or right away when neither SDK matches.
    activity.showDialog();

    reportAdEvent(ad);
    if (String.valueOf(ad.getSdk_id()).equals(CacheConfig.instance.codeFour)) {
      String posID =
          AppConfigManager.instance.getAdConfigValue(adPosition, CacheConfig.instance.codeFour);
      // On this path only loadAd is called. Exposure is taken as the video being on screen, and
      // that is when the dialog is hidden.
      new FnRewardAd()
          .loadAd(
              activity,
              posID,
              new FnRewardAdListener() {
                // Set by onReward and read in onClose. Each call builds a new listener, so the
                // flag never carries over from an earlier video.
                private boolean rewarded = false;

                @Override
                public void onLoaded() {}

                @Override
                public void onError(int code, String message, String detail) {
                  activity.hideDialog();

                  Logger.logError(" =====>>> onError $s --->>>$s1" + message + "  --->>> " + detail);
                  sendAdStats(ad, 3, joinWithDash(message, detail));
                  // Position 4 shows the same toast on failure as on close.
                  if (Objects.equals(adPosition, "4")) {
                    ToastUtils.showShort("已发送催更消息，作者会尽快更新");
                  }
                  // Failure always ends with onResult(0), after the dialog is hidden and the
                  // failure is reported.
                  callback.onResult(0);
                }

                @Override
                public void onClick() {
                  reportAdEventType(ad, 2);
                }

                @Override
                public void onClose() {
                  Logger.logError("========》》》 rewardVideoAd ic_close");
                  // Position 2, when rewarded, stores the next allowed time: now plus
                  // video_selected_switch seconds, so 300 gives now + 300000 ms. It then calls
                  // onResult(1). A close without a reward gives no callback.
                  if (Objects.equals(adPosition, "2")) {
                    if (rewarded) {
                      if (BaseApp.getInstance().getSysConf() != null) {
                        SPUtils.getInstance()
                            .put(
                                PrefKeys.videoSelectedSwitchKey,
                                System.currentTimeMillis()
                                    + BaseApp.getInstance().getSysConf().getVideo_selected_switch()
                                        * 1000);
                      }
                      callback.onResult(1);
                    }
                    Logger.logError("========》》》 rewardVideoAd ic_close");
                  } else if (Objects.equals(adPosition, "3")) {
                    if (rewarded) {
                      if (BaseApp.getInstance().getSysConf() != null) {
                        SPUtils.getInstance()
                            .put(
                                PrefKeys.videoDownloadCountKey,
                                BaseApp.getInstance().getSysConf().getVideo_download_count());
                      }
                      callback.onResult(1);
                    }
                  } else if (Objects.equals(adPosition, "4")) {
                    ToastUtils.showShort("已发送催更消息，作者会尽快更新");
                  }
                  // The close event (type 4) is reported for every position, after the
                  // position-specific handling.
                  reportAdEventType(ad, 4);
                }

                @Override
                public void onExpose() {
                  // The dialog stays up until exposure, so it covers the whole load.
                  activity.hideDialog();
                  reportAdEventType(ad, 1);
                }

                @Override
                public void onComplete() {}

                @Override
                public void onReward(String rewardInfo) {
                  Logger.logError("==============>>> 触发激励奖励回调");
                  rewarded = true;
                }

                @Override
                public void onCached() {}

                @Override
                public void onShow() {}
              });
    } else if (String.valueOf(ad.getSdk_id()).equals(CacheConfig.instance.codeTwo)) {
      String posID = AppConfigManager.instance.getAdConfigValue(adPosition,CacheConfig.instance.codeTwo);
      // Kept in the shared field because onADLoad reads the field to call showAD. The field always
      // holds the loader from the latest call on this path.
      rewardVideoLoader = new MQRewardVideoLoader(activity, posID);
      rewardVideoLoader.setRewardVideoADCallBack(
              new RewardVideoADCallBack() {
                private boolean rewarded = false;

                @Override
                public void onReward() {
                  rewarded = true;
                }

                @Override
                public void onADLoad() {
                  Logger.logError("==========>>> onADLoad");
                  activity.hideDialog();
                  // On this path the video is shown explicitly as soon as it loads, after the
                  // dialog is hidden.
                  rewardVideoLoader.showAD(activity);
                }

                @Override
                public void onAdShow() {
                  reportAdEventType(ad, 1);
                }

                @Override
                public void onAdClose() {
                  Logger.logError("=========>>> rewardVideoAd ic_close");
                  // The close handling by position matches the codeFour path, except that position
                  // 4 gets no separate close log.
                  if (Objects.equals(adPosition, "2")) {
                    if (rewarded) {
                      if (BaseApp.getInstance().getSysConf() != null) {
                        SPUtils.getInstance()
                            .put(
                                PrefKeys.videoSelectedSwitchKey,
                                System.currentTimeMillis()
                                    + BaseApp.getInstance().getSysConf().getVideo_selected_switch()
                                        * 1000);
                      }
                      callback.onResult(1);
                    }
                  } else if (Objects.equals(adPosition, "3")) {
                    if (rewarded) {
                      if (BaseApp.getInstance().getSysConf() != null) {
                        SPUtils.getInstance()
                            .put(
                                PrefKeys.videoDownloadCountKey,
                                    BaseApp.getInstance().getSysConf().getVideo_download_count());
                      }
                      callback.onResult(1);
                    }
                  } else if (Objects.equals(adPosition, "4")) {
                    ToastUtils.showShort("已发送催更消息，作者会尽快更新");
                  }
                  reportAdEventType(ad, 4);
                }

                @Override
                public void onAdClick() {
                  reportAdEventType(ad, 2);
                }

                @Override
                public void onAdFail(int eCode, String eMessage) {
                  activity.hideDialog();

                  Logger.logError("==========>>> onError " + eMessage);
                  sendAdStats(ad, 3, joinWithDash(eCode, eMessage));
                  // Here onResult(0) is called before the position-4 toast, the reverse of the
                  // codeFour path.
                  callback.onResult(0);
                  if (Objects.equals(adPosition, "4")) {
                    ToastUtils.showShort("已发送催更消息，作者会尽快更新");
                  }
                }

                @Override
                public void onVideoCached(String videoCachedPath) {
                  Logger.logError("==========>>> onVideoCached " + videoCachedPath);
                }

                @Override
                public void onVideoComplete() {}
              });
      // Loading starts only after the callback is set, so no event from this load is missed.
      rewardVideoLoader.loadAD();
    } else {
      // An sdk id matching neither code shows nothing and grants the reward right away with
      // onResult(1).
      activity.hideDialog();
      callback.onResult(1);
    }
  }

  /**
   * Objects.equals treats a null config value as not equal to "1", so a missing app_id still
   * counts as enabled.
   */
  public final boolean isSdkEnabled(String adType) {
    return !Objects.equals(AppConfigManager.instance.getAdConfigValue("app_id", adType), "1");
  }

  /**
   * onResult gets 1 when the reward is granted and 0 on load failure. It is not called for a close
   * without a reward, at position 4, or for a dropped call.
   */
  public interface RewardCallback {
    void onResult(int awardAmount);
  }
}

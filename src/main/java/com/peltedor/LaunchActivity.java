/*
 * Runs the launch screen. After the privacy-agreement check it either plays a splash ad and
 * returns (a hot launch started through invoke) or, on a cold start, requests app init, ad config
 * and switches together before opening MainActivity. A 10-second timeout, the ad callbacks and the
 * init chain (apiAppInit, then apiSwitch) all race to leave the screen. canJumpImmediately makes
 * goMainFromAd leave only on its second call, so an ad that closes while the activity is paused
 * waits for onResume. If init has not succeeded after 3 seconds, apiCloudDomain installs a fetched
 * host and retries init.
 */
package com.peltedor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.BaseActivity;
import com.BaseApp;
import com.CacheConfig;
import com.PrefKeys;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dialog.ProtocolDialog;
import com.fn.sdk.api.splash.FnSplashAd;
import com.fn.sdk.api.splash.FnSplashAdListener;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.AppAdApi;
import com.http.api.AppInitApi;
import com.http.api.SwitchApi;
import com.http.apibean.AdResp;
import com.http.apibean.XgloSysConf;
import com.http.apibean.XgloUserInfo;
import com.http.model.HttpData;
import com.moqi.sdk.callback.SplashAdCallBack;
import com.moqi.sdk.manager.splash.MQSplashAdView;
import com.other.AdManager;
import com.other.AppConfigManager;
import com.other.CacheHelper;
import com.other.HttpUtils;
import com.other.Logger;
import com.zhongye.yc.yph.jj.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

/**
 * 启动页
 */
public final class LaunchActivity extends BaseActivity {
    public RelativeLayout rlParent;
    public FrameLayout flAdContainer;
    public ImageView ivLaunchPic;
    /**
     * Read from the "hotLaunch" intent extra, which only invoke sets to true. It chooses between
     * the splash-ad-only flow and the full cold-start init.
     */
    public boolean hotLaunch = false;
    /**
     * Set true once apiAppInit gets a successful reply with a non-null sys_conf. cloudrunnable
     * checks it, so the fallback host is not fetched after a successful init.
     */
    public boolean initSuccess;
    /**
     * Posted once, 3 seconds into a cold start. If init has not succeeded by then, it asks
     * apiCloudDomain for another host, which re-runs apiAppInit.
     */
    public Runnable cloudrunnable = new Runnable() {
        @Override
        public void run() {
            if (!initSuccess)
                apiCloudDomain();
        }
    };
    /**
     * Latches on the first ad error, so a failure from either SDK is reported and triggers
     * navigation only once, even if the error callback fires again.
     */
    public boolean isLoadAdFailed = false;
    /**
     * Posted 10 seconds into initData. It is removed when an ad is shown, when goMainFromAd or
     * goMainFromInit leaves, and in onPause.
     */
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            goMainFromTimeOut(); //加载广告超时，跳转到主界面
        }
    };
    /**
     * Two-step gate for goMainFromAd: while false, a call only arms it; once true, the next call
     * navigates. onPause clears it, so an ad callback that arrives while another screen is in
     * front only re-arms it, and onResume then performs the jump.
     */
    public boolean canJumpImmediately = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lanch);
        initViews();
        // All work after this waits on the agreement, so no network or ad call starts before
        // consent.
        checkProtocol();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    private void checkProtocol() {
        // Defaults to false, so a fresh install takes the agreement branch.
        boolean agree = SPUtils.getInstance().getBoolean(PrefKeys.agreePrivateKey, false);
        if (!agree) {
            // Only special channels show the dialog; other channels record consent silently and
            // continue. Declining closes every activity through ActivityUtils.
            if (AppConfigManager.instance.isSpecialChannel()) {
                ProtocolDialog dialog = new ProtocolDialog(this);
                dialog.show();
                dialog.setOnAgreeListener(new ProtocolDialog.OnAgreeListener() {
                    @Override
                    public void onResult(boolean agree) {
                        if (agree) {
                            initData();
                        } else {
                            ActivityUtils.finishAllActivities();
                        }
                    }
                });
            } else {
                SPUtils.getInstance().put(PrefKeys.agreePrivateKey, true);
                initData();
            }
        } else {
            initData();
        }
    }

    private void initData() {
        // Added before any request below, so the app init, ad and switch calls all carry the
        // Android ID header.
        EasyConfig.getInstance().addHeader("Device-Id", DeviceUtils.getAndroidID());
        rlParent.postDelayed(timeOutRunnable, 10 * 1000); //加载广告超时，若10秒广告还未加载出来，直接跳转主界面
        // A hot launch reuses the ad config already held by AppConfigManager and makes no network
        // calls. Without an ad for slot "1" it falls into goMainFromAd, which only leaves if the
        // gate is already armed.
        if (hotLaunch) {
            AdResp.AdBean adBean = AppConfigManager.instance.getAd("1");
            if (adBean != null) {
                loadSplashAd(adBean);
            } else {
                goMainFromAd();
            }
        } else {
            showDialog();
            // The stored count defaults to 1 and is incremented after each cold start, so loadMode
            // is 1 only on the first one. For example, the second launch reads 2 and initialises
            // the ad SDKs at once, while the first launch waits for apiGetAd to deliver ad config.
            int count = SPUtils.getInstance().getInt(PrefKeys.launchCountKey, 1);
            AppConfigManager.instance.loadMode = count;
            if (count != 1) {
                AdManager.instance.initAdSdks();
            }
            // Fallback timer for the cloud host; apiAppInit cancels it on success.
            ivLaunchPic.postDelayed(cloudrunnable, 3000);
            apiAppInit();
            apiGetAd();
            // The pre-increment stores the value for the next launch, e.g. 1 becomes 2.
            SPUtils.getInstance().put(PrefKeys.launchCountKey, ++count);
        }
    }

    private void initViews() {
        hotLaunch = getIntent().getBooleanExtra("hotLaunch", false);
        rlParent = findViewById(R.id.rlParent);
        flAdContainer = findViewById(R.id.flAdContainer);
        ivLaunchPic = findViewById(R.id.ivLaunchPic);
    }

    public static void invoke(Context context) {
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.putExtra("hotLaunch", true);
        context.startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        canJumpImmediately = false;
        // Once the activity goes to the background, such as after an ad click opens another
        // screen, the 10-second fallback no longer fires. It is not posted again on resume.
        rlParent.removeCallbacks(timeOutRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Navigates only if an ad finished while the activity was paused and so re-armed the gate.
        // Otherwise this call arms the gate, so a later close, skip or complete callback
        // navigates.
        goMainFromAd();
        canJumpImmediately = true; //表示等待SplashAd 倒计时结束或者 点击了 SplashAd后，true 会在 onResume中调用跳转main的方法
    }

    private void goMainFromAd() {
        if (canJumpImmediately) {
            rlParent.removeCallbacks(timeOutRunnable);
            hideDialog();
            // A hot launch sits on top of existing screens, so finishing returns to them instead
            // of opening MainActivity again.
            if (hotLaunch) {
                finish();
            } else {
                startActivity(MainActivity.class);
                Logger.logError("==========>> 进入首页 从广告入口 ");
            }
        } else {
            canJumpImmediately = true;
        }
    }

    private void goMainFromInit() {
        rlParent.removeCallbacks(timeOutRunnable);
        hideDialog();
        startActivity(MainActivity.class);
        Logger.logError("==========>> 进入首页 从初始化入口 或无广告");
    }

    /**
     * Unlike the other exits, this removes no pending callback, because it runs from the timeout
     * itself.
     */
    private void goMainFromTimeOut() {
        hideDialog();
        startActivity(MainActivity.class);
        Logger.logError("==========>> 进入首页 超时延迟10秒 ");
    }

    private void loadSplashAd(AdResp.AdBean adBean) {
        // Cached ads can be loaded while the cold-start progress dialog is still up, so the dialog
        // is hidden first.
        hideDialog();
        AdManager.instance.reportAdEvent(adBean);  //上报 广告播放请求
        String sdkid = String.valueOf(adBean.getSdk_id());
        // The SDK id is compared as a string against codeTwo and codeFour from CacheConfig. Any
        // other id loads nothing and leaves the exit to the 10-second timeout or the init chain.
        if (sdkid.equals(CacheConfig.instance.codeTwo)) {
            MQSplashAdView adView = new MQSplashAdView(this, AppConfigManager.instance.getAdConfigValue("1", CacheConfig.instance.codeTwo), flAdContainer);
            adView.setSplashAdCallBack(new SplashAdCallBack() {
                @Override
                public void onAdShow() {
                    Logger.logError("============>> onAdShow");
                    // Once the ad is visible the timeout is cancelled, so the ad can run past 10
                    // seconds. Leaving then depends on the skip, close, complete or failure
                    // callbacks.
                    rlParent.removeCallbacks(timeOutRunnable);
                    AdManager.instance.reportAdEventType(adBean, 1); //上报 广告展示
                }

                @Override
                public void onAdFail(int statusCode, String errorMsg) {
                    if (!isLoadAdFailed) {
                        isLoadAdFailed = true;
                        AdManager.instance.sendAdStats(adBean, 3, AdManager.instance.joinWithDash(statusCode, errorMsg)); //上报 自身加载失败
                        goMainFromAd();
                    }
                }

                @Override
                public void onAdCached() {

                }

                @Override
                public void onAdClick() {
                    AdManager.instance.reportAdEventType(adBean, 2); //上报 广告点击
                }

                @Override
                public void onAdSkipped() {
                    goMainFromAd();
                }

                @Override
                public void onAdClose() {
                    goMainFromAd();
                }

                @Override
                public void onAdColseType(int status) {

                }

                @Override
                public void onAdComplete() {
                    Logger.logError("============>> td 广告展示完成 进入首页");
                    AdManager.instance.reportAdEventType(adBean, 4); //上报 广告展示完成

                    goMainFromAd();
                }
            });
            flAdContainer.removeAllViews();
            flAdContainer.addView(adView);
            adView.loadAd();
        } else if (sdkid.equals(CacheConfig.instance.codeFour)) {
            FnSplashAd fnSplashAd = new FnSplashAd();
            String posId = AppConfigManager.instance.getAdConfigValue("1", CacheConfig.instance.codeFour);
            Logger.logError("==========>>>>  posId = " + posId);
            // The Fn SDK receives the container and attaches its own view, whereas the MQ path
            // adds its view to the container itself.
            fnSplashAd.loadAd(this, flAdContainer, posId, new FnSplashAdListener() {
                @Override
                public void onLoaded() {

                }

                @Override
                public void onExposure() {
                    Logger.logError("============>> onAdShow");
                    rlParent.removeCallbacks(timeOutRunnable);
                    AdManager.instance.reportAdEventType(adBean, 1); //上报 广告展示
                }

                @Override
                public void onClick() {
                    AdManager.instance.reportAdEventType(adBean, 2); //上报 广告点击
                }

                @Override
                public void onClose() {
                    goMainFromAd();
                }

                @Override
                public void onError(int i, String msg1, String msg2) {
                    if (!isLoadAdFailed) {
                        isLoadAdFailed = true;
                        Logger.logError("================>>>> " + msg1 + " --->>> " + msg2);
                        String stats = AdManager.instance.joinWithDash(msg1, msg2);
                        AdManager.instance.sendAdStats(adBean, 3, stats);  //上报 自身加载失败
                        // When the joined error text equals that literal, the ad SDKs are
                        // initialised again before navigating.
                        if (stats.equals("初始化")) {
                            AdManager.instance.initAdSdks();
                        }
                        goMainFromAd();
                    }
                }
            });
        }
    }

    // 云域名
    public void apiCloudDomain() {
        // The request goes through HttpUtils rather than EasyHttp. A network failure is ignored,
        // which leaves the exit to the timeout.
        HttpUtils.getAsync(AppConfigManager.instance.buildLogUrl(), new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String responseBody = response.body().string().trim();
                    // Drops empty bodies and any text containing "xml" or "http", so an XML error
                    // page or a value with a URL scheme is never installed as the host.
                    if (TextUtils.isEmpty(responseBody) || responseBody.contains("xml") || responseBody.contains("http")) {
                        return;
                    }
                    BaseApp.getInstance().setCloudHost(responseBody);
                    Logger.logError("========>>> 启用云域名初始化 " + responseBody);
                    // Init is retried once against the new host, because cloudrunnable is posted
                    // only once per cold start.
                    apiAppInit();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }

    // 应用初始化接口
    public void apiAppInit() {
        // These are the credentials LoginActivity saves after a successful login; SPUtils returns
        // an empty string when none were stored.
        String oldAccount = SPUtils.getInstance().getString(PrefKeys.accountKey);
        String password = SPUtils.getInstance().getString(PrefKeys.passwordKey);
        EasyHttp.post(this).api(new AppInitApi().setParams(oldAccount, password)).request(new HttpCallbackProxy<HttpData<AppInitApi.Bean>>(this) {
            @Override
            public void onHttpSuccess(HttpData<AppInitApi.Bean> result) {
                Logger.logError("==========>>>> appinit " + GsonUtils.toJson(result.getResult()));
                if (result.isRequestSuccess()) {
                    // A success without sys_conf is treated as no reply: initSuccess stays false
                    // so the cloud fallback can still run, and apiSwitch is not called.
                    if (result.getResult() == null || result.getResult().getSys_conf() == null) return;
                    initSuccess = true;
                    ivLaunchPic.removeCallbacks(cloudrunnable);
                    XgloSysConf sysConf = result.getResult().getSys_conf();
                    BaseApp.getInstance().setSysConf(sysConf);
                    CacheHelper.putObject(BaseApp.getInstance(), sysConf); //缓存到本地
                    SPUtils.getInstance().put(PrefKeys.p2pConfigKey, sysConf.getP2p_config_str());
                    if (!TextUtils.isEmpty(sysConf.getHost_main())) {
                        SPUtils.getInstance().put(PrefKeys.hostMainApiKey, sysConf.getHost_main());
                        BaseApp.getInstance().setMainHost(sysConf.getHost_main());
                    }
                    String host_main_backup = sysConf.getHost_main_backup();
                    if (!TextUtils.isEmpty(host_main_backup)) {
                        SPUtils.getInstance().put(PrefKeys.hostMainBackupKey, host_main_backup);
                        // The backup hosts are a comma-separated list; for example
                        // "a.example,b.example" becomes a two-element list handed to BaseApp.
                        String[] backupHosts = sysConf.getHost_main_backup().split(",");
                        BaseApp.getInstance().setDomainUrls(Arrays.asList(backupHosts));
                    }
                    XgloUserInfo userInfo = result.getResult().getUser_info();
                    // Only a non-empty token replaces the stored token, user id and request
                    // header; otherwise the previous values stay.
                    if (!TextUtils.isEmpty(userInfo.getToken())) {
                        SPUtils.getInstance().put(PrefKeys.appTokenKey, userInfo.getToken());
                        SPUtils.getInstance().put(PrefKeys.userIdKey, userInfo.getUser_id());
                        EasyConfig.getInstance().addHeader("token", userInfo.getToken());
                    }
                    AppConfigManager.instance.reportStatsLogin(6);
                    // The cloud share value is always overwritten, with an empty string when
                    // absent, so a value from an earlier launch does not survive.
                    if (!TextUtils.isEmpty(sysConf.getCloud_share())) {
                        SPUtils.getInstance().put(PrefKeys.cloudShareKey, sysConf.getCloud_share());
                    } else {
                        SPUtils.getInstance().put(PrefKeys.cloudShareKey, "");
                    }
                    // Switches are requested only after config succeeds, because apiSwitch is the
                    // step that can move on from a cold start.
                    apiSwitch();
                }
            }
        });
    }

    public void apiGetAd() {
        // Config cached by the previous launch lets the splash ad start before the network
        // replies. The fresh reply only updates counts and the cache; it never starts an ad here.
        final AdResp cachedResp = CacheHelper.getObject(BaseApp.getInstance(), AdResp.class);
        Logger.logError("==============>>>> apiGetAd = " + GsonUtils.toJson(cachedResp));
        if (cachedResp != null) {
            BaseApp.getInstance().setAdResp(cachedResp);
            if (AppConfigManager.instance.isAdAvailable("1")) {
                AdResp.AdBean adBean = AppConfigManager.instance.getAd("1");
                if (adBean != null) {
                    loadSplashAd(adBean);
                }
            }
        }
        EasyHttp.post(this).api(new AppAdApi()).request(new HttpCallbackProxy<HttpData<AdResp>>(this) {
            @Override
            public void onHttpSuccess(HttpData<AdResp> result) {
                Logger.logError("==========>>>> apiGetAd " + GsonUtils.toJson(result.getResult()));
                if (result.isRequestSuccess()) {
                    if (result.getResult() == null) return;
                    // The flag under getDailyConfigKey in the ad-config preferences defaults to
                    // true. The first reply under a given key resets display counts and order,
                    // then clears the flag. Later replies merge counts from the cached config into
                    // the new one, and skip the count update when nothing was cached.
                    if (SPUtils.getInstance(PrefKeys.adConfigKey).getBoolean(PrefKeys.instance.getDailyConfigKey(), true)) {
                        AppConfigManager.instance.resetAdNumbers(result.getResult().getAdsconf()); //广告展示计数及顺序初始化
                        SPUtils.getInstance(PrefKeys.adConfigKey).put(PrefKeys.instance.getDailyConfigKey(), false);
                    } else {
                        if (cachedResp != null)
                            AppConfigManager.instance.updateAdNumbers(cachedResp.getAdsconf(), result.getResult().getAdsconf()); //广告展示计数更新
                    }

                    BaseApp.getInstance().setAdResp(result.getResult());
                    CacheHelper.putObject(BaseApp.getInstance(), result.getResult()); //缓存到本地
                    // On the first cold start initData did not initialise the SDKs, so they start
                    // here once ad config exists. Any exception is only logged.
                    if (AppConfigManager.instance.loadMode == 1) {
                        try {
                            AdManager.instance.initAdSdks();
                            Logger.logError("=================>>> 初次启动 广告初始化");
                        } catch (Exception e) {
                            Logger.logError("===========>>> " + e.getMessage());
                        }
                    }
                }
            }
        });
    }

    public void apiSwitch() {
        EasyHttp.post(this).api(new SwitchApi()).request(new HttpCallbackProxy<HttpData<List<SwitchApi.Bean>>>(this) {
            @Override
            public void onHttpSuccess(HttpData<List<SwitchApi.Bean>> result) {
                if (result.isRequestSuccess()) {
                    if (result.getResult() == null) return;
                    // A null or empty list leaves navigation to the ad callbacks or the 10-second
                    // timeout.
                    if (result.getResult().size() > 0) {
                        Logger.logError("==========>>>> SwitchApi " + GsonUtils.toJson(result.getResult()));
                        AppConfigManager.instance.setSwitchList(result.getResult());
                        // The first cold start does not wait for a splash ad here, and neither
                        // does a launch where slot "1" cannot show an ad. Otherwise the ad flow
                        // navigates.
                        if (AppConfigManager.instance.loadMode == 1 || !AppConfigManager.instance.canShowAd("1")) {
                            goMainFromInit();
                        }
                    }
                }
            }
        });
    }
}

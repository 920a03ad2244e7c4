/*
 * Application entry point. attachBaseContext records it as the global instance, and onCreate warms
 * the HTTP client, points EasyConfig at the saved main API host or the built-in api_host string,
 * and starts counting started activities. System config and ad config are read lazily from
 * CacheHelper and can be replaced through their setters. The API server can later be switched with
 * setCloudHost or setMainHost. isBackground follows the count of started activities.
 */
package com;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.blankj.utilcode.util.SPUtils;
import com.hjq.http.EasyConfig;
import com.http.apibean.AdResp;
import com.http.apibean.XgloSysConf;
import com.other.CacheHelper;
import com.other.HttpUtils;
import com.other.Logger;
import com.pp.hls;
import com.zhongye.yc.yph.jj.R;

import java.util.List;

/**
 * 应用入口：全局配置、接口域名、P2P 端口及前后台状态
 */
public class BaseApp extends Application implements Application.ActivityLifecycleCallbacks {

    private static BaseApp instance;

    /** P2P 本地服务端口，loadP2pSdk 之前为 0 */
    public static int port = 0;

    /**
     * Written only by the lifecycle callbacks below; it becomes true once no activity is started.
     */
    public boolean isBackground = false;
    public boolean adInitSuccess = false;

    private XgloSysConf sysConf;
    private AdResp adResp;
    private List<String> domainUrls;
    /**
     * Number of activities between onStart and onStop. For example, A starts (1), then B is opened
     * (2), then A stops (1); pressing home stops B (0).
     */
    private int startedCount = 0;

    public static BaseApp getInstance() {
        return instance;
    }

    /**
     * Set before onCreate, so CacheConfig and AppConfigManager, which read it while they load,
     * can be touched from any later point.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called for its side effect of building the shared client early; the return value is not
        // kept.
        HttpUtils.getClient();
        String host = SPUtils.getInstance().getString(PrefKeys.hostMainApiKey);
        // A saved host wins. When none is stored, SPUtils returns an empty string and the api_host
        // resource is used instead.
        EasyConfig.getInstance().setServer(host.isEmpty() ? getString(R.string.api_host) : host);
        registerActivityLifecycleCallbacks(this);
    }

    public static void loadP2pSdk() {
        // Port returned by hls.start, fed the saved P2P config string; anything reading port needs
        // this to have run first.
        port = hls.start(SPUtils.getInstance().getString(PrefKeys.p2pConfigKey));
        Logger.logError("==========>>> p2p port " + port);
    }

    public XgloSysConf getSysConf() {
        // While the field is null, each call tries the cache again. Once a value is loaded or set
        // through setSysConf, it is returned without reading the cache.
        if (sysConf == null) {
            sysConf = CacheHelper.getObject(this, XgloSysConf.class);
        }
        return sysConf;
    }

    public void setSysConf(XgloSysConf sysConf) {
        this.sysConf = sysConf;
    }

    public AdResp getAdResp() {
        // Same lazy rule as getSysConf: the cache is read only while the field is null.
        if (adResp == null) {
            adResp = CacheHelper.getObject(this, AdResp.class);
        }
        return adResp;
    }

    public void setAdResp(AdResp adResp) {
        this.adResp = adResp;
    }

    /** 渠道号：清单 meta-data CHANNEL */
    public String getChannelName() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Falls back to an empty string when there is no meta-data, the CHANNEL key is missing
            // or the package lookup fails.
            if (info.metaData != null && info.metaData.getString("CHANNEL") != null) {
                return info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }

    /** 免广告截止时间（毫秒） */
    public long getFreeTime() {
        // 0 when nothing has been saved.
        return SPUtils.getInstance().getLong(PrefKeys.freeTimeKey, 0L);
    }

    /** 云域名：启用后接口改走该域名 */
    public void setCloudHost(String host) {
        // The host is given without scheme or trailing slash, and both are added here. setMainHost
        // instead takes the full base URL as given.
        EasyConfig.getInstance().setServer("https://" + host + "/");
    }

    public void setMainHost(String host) {
        EasyConfig.getInstance().setServer(host);
    }

    public void setDomainUrls(List<String> domainUrls) {
        this.domainUrls = domainUrls;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        isBackground = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Every start clears the flag, but a stop sets it only when the count reaches zero. In the
        // example above, B stopping takes the count from 1 to 0 and makes isBackground true.
        isBackground = startedCount <= 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

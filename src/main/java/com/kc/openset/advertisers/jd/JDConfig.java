/*
 * Registers the JD advertiser with the shared ad framework and routes its lifecycle calls to the
 * JD init adapter. initialize records the advertiser code, display name, minimum supported
 * version, the class name to check for and the adapter version. addAdapter then maps each
 * supported ad type to the adapter class that loads it. init, start, getCurrentVersion and
 * startTestTool each take the instance that BaseInit.getInstance returns for JDInitAdapter.class
 * and delegate to it.
 */
package com.kc.openset.advertisers.jd;

import android.app.Activity;

import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;
import com.kc.openset.ad.config.AdapterType;
import com.kc.openset.advertisers.bash.AdvertisersConfigBridge;
import com.kc.openset.advertisers.bash.BaseConfig;
import com.kc.openset.advertisers.bash.BaseInit;
import com.kc.openset.advertisers.bash.OriginalInitConfigBeanBridge;
import com.kc.openset.advertisers.bash.OriginalLoadConfigBeanBridge;

public class JDConfig extends BaseConfig {
    private static final String TAG = "JDConfig";

    /**
     * 广告商代码
     */
    public static final String ADVERTISERS = "jingdong";
    /**
     * 广告商名称（可中文显示）
     */
    public static final String ADVERTISERS_NAME = "京东";
    /**
     * 前缀
     */
    public static final String FRONT = "JD";
    /**
     * 最小支持的版本需求
     */
    public static final String MINI_SUPPORT_BD_VERSION = "2.6.8";

    /**
     * Passed as the check package in initialize; it names the same JD SDK config class that
     * JDInitAdapter builds in start.
     */
    public static final String CHECK_PACKAGE = "com.jd.ad.sdk.bl.initsdk.JADYunSdkConfig";

    @Override
    public void initialize() {
        LogUtilsBridge.writeD(TAG, "京东调用了配置");
        AdvertisersConfigBridge.addOriginalInitConfigBeanList(new OriginalInitConfigBeanBridge.Builder()
                .setSdkConfigClass(JDConfig.class)
                .setAdvertisers(ADVERTISERS)
                .setAdvertisersName(ADVERTISERS_NAME)
                .setMiniSupportVersion(MINI_SUPPORT_BD_VERSION)
                .setCheckPackageList(CHECK_PACKAGE)
                .setAdapterVersion(BuildConfig.ADVERTISERS_ADAPTER_VERSION)
                .build());
    }

    @Override
    public void addAdapter() {
        LogUtilsBridge.writeD(TAG, "京东初始化适配器");

        // There are five registrations. The normal and horizontal interstitial types both use
        // JDInterstitialAdapter, whose getAdSize picks portrait or landscape sizing from the
        // current screen.
        AdvertisersConfigBridge.addOriginalLoadConfigBeanList(new OriginalLoadConfigBeanBridge.Builder()
                .setAdapterType(AdapterType.ADAPTER_TYPE_SPLASH)
                .setAdvertisers(ADVERTISERS)
                .setSdkAdapterClass(JDSplashAdapter.class)
                .build());
        AdvertisersConfigBridge.addOriginalLoadConfigBeanList(new OriginalLoadConfigBeanBridge.Builder()
                .setAdapterType(AdapterType.ADAPTER_TYPE_INTERSTITIAL)
                .setAdvertisers(ADVERTISERS)
                .setSdkAdapterClass(JDInterstitialAdapter.class)
                .build());
        AdvertisersConfigBridge.addOriginalLoadConfigBeanList(new OriginalLoadConfigBeanBridge.Builder()
                .setAdapterType(AdapterType.ADAPTER_TYPE_INTERSTITIAL_HORIZONTAL)
                .setAdvertisers(ADVERTISERS)
                .setSdkAdapterClass(JDInterstitialAdapter.class)
                .build());
        AdvertisersConfigBridge.addOriginalLoadConfigBeanList(new OriginalLoadConfigBeanBridge.Builder()
                .setAdapterType(AdapterType.ADAPTER_TYPE_NATIVE)
                .setAdvertisers(ADVERTISERS)
                .setSdkAdapterClass(JDNativeAdapter.class)
                .build());
        AdvertisersConfigBridge.addOriginalLoadConfigBeanList(new OriginalLoadConfigBeanBridge.Builder()
                .setAdapterType(AdapterType.ADAPTER_TYPE_NATIVE_VIEW)
                .setAdvertisers(ADVERTISERS)
                .setSdkAdapterClass(JDNativeViewAdapter.class)
                .build());

    }

    /**
     * The IDs arrive here as splashId and posId, but JDInitAdapter names them appId and appKey.
     * Its start passes the first one to the JD SDK as the app ID.
     */
    @Override
    public void init(String splashId, String posId) {
        BaseInit.getInstance(JDInitAdapter.class).init(splashId, posId);
    }

    @Override
    public void start(String splashId, String posId) {

        BaseInit.getInstance(JDInitAdapter.class).start(splashId,posId);
    }

    @Override
    public String getCurrentVersion() {
        // The version string comes from the JD SDK itself, through the init adapter.
        return BaseInit.getInstance(JDInitAdapter.class).getCurrentVersion();

    }

    @Override
    public void startTestTool(Activity activity) {
        BaseInit.getInstance(JDInitAdapter.class).startTestTool(activity);

    }
}

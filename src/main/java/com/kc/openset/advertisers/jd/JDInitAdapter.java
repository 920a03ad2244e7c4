/*
 * Starts the JD SDK in two phases for the framework. init only reports start and success for the
 * advertiser and does not touch the SDK. start reports starting, builds the SDK config from the
 * app ID, the app's debug flag and a new JDController, then calls syncInit. The init callback then
 * reports startSuccess or startFail. getCurrentVersion reads the version directly from the SDK.
 */
package com.kc.openset.advertisers.jd;

import com.jd.ad.sdk.bl.initsdk.JADInitCallback;
import com.jd.ad.sdk.bl.initsdk.JADPrivateController;
import com.jd.ad.sdk.bl.initsdk.JADYunSdk;
import com.jd.ad.sdk.bl.initsdk.JADYunSdkConfig;
import com.kc.openset.ad.base.bridge.utils.GlobalConfigBridge;
import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;
import com.kc.openset.advertisers.bash.BaseInit;
import com.kc.openset.util.ContextUtils;

public class JDInitAdapter extends BaseInit {
    private static final String TAG = "JDInitAdapter";

    @Override
    public void init(String appId, String appKey) {
        startInit(JDConfig.ADVERTISERS);
        initSuccess(JDConfig.ADVERTISERS);
    }

    @Override
    public void start(String appId, String appKey) {
        starting(JDConfig.ADVERTISERS);

        // Logging follows the app's debug flag. Multi-process support is turned off, so the SDK is
        // set up for use from a single process.
        JADYunSdkConfig config = new JADYunSdkConfig.Builder()
                .setAppId(appId)                          // sdk识别码，必填
                .setEnableLog(GlobalConfigBridge.isDebug())                                // 是否打开sdk的调试日志
                .setPrivateController(createPrivateController())                           // 隐私权限配置
                .setSupportMultiProcess(false)                                             // 如果存在多个子进程使用此SDK，需调用setSupportMultiProcess（true）
                .build();
        // The callback reports the outcome under the JD advertiser code. The success log also
        // includes the SDK version.
        JADYunSdk.syncInit(ContextUtils.getContext(), config, new JADInitCallback() {
            @Override
            public void onInitFailure(int code, String msg) {
                startFail(JDConfig.ADVERTISERS);
                LogUtilsBridge.d(TAG, JDConfig.ADVERTISERS_NAME + "广告初始化失败: " + code + ", msg: " + msg);
            }

            @Override
            public void onInitSuccess() {
                startSuccess(JDConfig.ADVERTISERS);
                LogUtilsBridge.d(TAG, JDConfig.ADVERTISERS_NAME + "广告初始化成功 " + getCurrentVersion());
            }
        });
    }

    @Override
    public String getCurrentVersion() {
        return JADYunSdk.getSDKVersion();
    }

    private JADPrivateController createPrivateController() {
        return new JDController();
    }
}

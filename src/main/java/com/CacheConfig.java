/*
 * Holds one shared instance with the app's cache and apk directory paths, four fixed code strings
 * and two page addresses built from the config manager's base URL and app id.
 */
package com;

import com.other.AppConfigManager;

/**
 * @program: CacheConfig
 * @description: 缓存配置
 **/
public final class CacheConfig {

    public static final CacheConfig instance = new CacheConfig();
    //缓存路径
    public  String cacheDir =  BaseApp.getInstance().getExternalCacheDir()+"/xdata";
    /**
     * Computed once from cacheDir during construction, so it ends in /xdata/apk/, and later
     * changes to cacheDir do not reach it.
     */
    public  String apkDir = cacheDir+"/apk/";
    public  String codeOne = "1";
    public  String codeTwo = "4";
    public  String codeThree = "7";
    public  String codeFour = "11";


    /**
     * Built on each call from the manager's current base URL and app id.
     */
    public  String privacyPolicyUrl(){
        return  AppConfigManager.instance.buildAltUrl()+"/agree/"+ AppConfigManager.instance.appId+"/private.html";
    }

    public  String loginProtocolUrl(){
        return  AppConfigManager.instance.buildAltUrl()+"/agree/"+ AppConfigManager.instance.appId+"/loginProtocol.html";
    }

}

/*
 * Ad configuration parsed from the server. adspos holds the settings of three ad SDKs, one of
 * which has an extra key. adsconf maps each pos_id string to an InfoBean, whose sdk_list holds
 * AdBean entries that tie an sdk_id and tag_id to a display count.
 */
package com.http.apibean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告配置：adspos 为各广告 SDK 的参数，adsconf 为广告位（pos_id）对应的 SDK 轮询列表
 */
public class AdResp {
    private AdConf adspos;
    /**
     * Keys are pos_id strings, so a numeric slot id must be turned into its string form before
     * lookup.
     */
    private HashMap<String, InfoBean> adsconf;

    public AdConf getAdspos() {
        return adspos;
    }

    public HashMap<String, InfoBean> getAdsconf() {
        return adsconf;
    }

    public static class AdConf {
        private TaodouConf taodou;
        private SdkConf osetsdk;
        private SdkConf fnmob;

        public TaodouConf getTaodou() {
            return taodou;
        }

        public SdkConf getOsetsdk() {
            return osetsdk;
        }

        public SdkConf getFnmob() {
            return fnmob;
        }
    }

    /** 单个广告 SDK 的 app_id 与各广告位代码 */
    public static class SdkConf {
        private String app_id;
        /**
         * Maps names to ad placement codes for this SDK; it is null when the JSON has no value
         * field.
         */
        private Map<String, String> value;

        public String getApp_id() {
            return app_id;
        }

        public Map<String, String> getValue() {
            return value;
        }
    }

    /**
     * Adds key to the shared app_id and value map. getTaodou returns this subtype, while
     * getOsetsdk and getFnmob return plain SdkConf.
     */
    public static class TaodouConf extends SdkConf {
        private String key;

        public String getKey() {
            return key;
        }
    }

    public static class InfoBean {
        private String md5;
        private List<AdBean> sdk_list;

        public String getMd5() {
            return md5;
        }

        public List<AdBean> getSdk_list() {
            return sdk_list;
        }
    }

    public static class AdBean {
        private int sdk_id;
        private String tag_id;
        /** 展示次数，-1 不限 */
        private int num;

        public int getSdk_id() {
            return sdk_id;
        }

        public String getTag_id() {
            return tag_id;
        }

        public int getNum() {
            return num;
        }
    }
}

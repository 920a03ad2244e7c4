/*
 * System configuration parsed from the server. It holds the main host and its backups, a P2P
 * config string, share and package values, download and ad timing numbers, and notice and avatar
 * strings. Everything is read-only through getters, and int fields read 0 when the JSON omits
 * them.
 */
package com.http.apibean;

/**
 * 系统配置
 */
public class XgloSysConf {
    /**
     * A raw string passed on as the P2P configuration; this class does not parse it.
     */
    private String p2p_config_str;
    private String host_main;
    /** 备用域名，逗号分隔 */
    private String host_main_backup;
    private String cloud_share;
    private String package_name;
    /**
     * An int setting for video downloads; it is 0 when the field is absent.
     */
    private int video_download_count;
    /** 插屏广告间隔（秒） */
    private int insertad_holiday;
    /** 选集激励间隔（秒） */
    private int video_selected_switch;
    private String guan_notice;
    private String user_avatar;
    private String service_avatar;

    public String getP2p_config_str() {
        return p2p_config_str;
    }

    public String getHost_main() {
        return host_main;
    }

    public String getHost_main_backup() {
        return host_main_backup;
    }

    public String getCloud_share() {
        return cloud_share;
    }

    public String getPackage_name() {
        return package_name;
    }

    public int getVideo_download_count() {
        return video_download_count;
    }

    public int getInsertad_holiday() {
        return insertad_holiday;
    }

    public int getVideo_selected_switch() {
        return video_selected_switch;
    }

    public String getGuan_notice() {
        return guan_notice;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getService_avatar() {
        return service_avatar;
    }
}

/*
 * Names the preference keys for settings, login data, playback progress, sharing, ads and cached
 * configuration. Most keys are fixed strings. The daily keys start with todayDate, so each
 * calendar day gives new keys and values saved on earlier days are not found under them. todayDate
 * is fixed when the class loads, so a process running past midnight keeps the previous day's keys.
 */
package com;

import java.text.SimpleDateFormat;

public class PrefKeys {

    /**
     * The pattern gives a ten-character date in the default locale and time zone.
     */
    public static String todayDate   = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());

    public static String launchCountKey = "launchCount";

    /**
     * The same date goes into each daily key, so all of them change together.
     */
    public static String dailyConfigKey     = todayDate+"_dConfig";

    public static String dailyNoticeKey     = todayDate+"_guan_notice";

    public static String noticeNoKey     = "guan_notice_no";

    public static String videoRecordKey = "video_record";

    /**
     * Ends in an underscore so that a suffix can be appended.
     */
    public static String videoRecordPositionPrefix = "video_record_position_";//视频播放进度记录

    public static String appTokenKey = "appToken";

    public static String inviteCodeKey = "inviteCode";

    public static String adConfigKey = "adConfig"; // 广告

    public static String shareUrlPrefix = "share_url_";//分享链接

    public static String hostMainApiKey = "host_main_api";//动态域名

    public static String hostMainBackupKey = "host_main_backup";//动态域名

    public static String p2pConfigKey = "p2p_config_str";//p2p配置

    public static String accountKey = "account"; //用户登录 账号

    public static String passwordKey = "psd"; //用户登录 密码

    public static String inviteUrlKey = "invite_url"; //邀请码 链接

    public static String videoSelectedSwitchKey = "video_selected_switch"; //视频选集的开关

    public static String videoDownloadCountKey = "video_download_count"; //视频缓存个数

    public static String agreePrivateKey = "agree_private";

    public static String insertScreenIntervalKey = "insert_screen_interval"; //插屏时间间隔/秒

    public static String userIdKey = "userid";

    public static String freeTimeKey = "free_time"; //免广告截止时间

    public static String cloudShareKey = "cloud_share"; //未登录分享

    public static String collectKey = "COLLECT"; //收藏

    public static String collectIdPrefix = "collect_id_"; //收藏id

    public static String watchPositionKey = "watch_postion"; //我看过的 视频记录

    public static String watchPositionCollectionPrefix = "watch_postion_collection_"; //播放的集数

    public static String dailyUpgradeDialogKey = todayDate+"_upgrade_dialog";

    /**
     * The instance getters return the static fields, so both ways of reading give the same value.
     */
    public  String getDailyNoticeKey() {
        return dailyNoticeKey;
    }

    public  String getNoticeNoKey() {
        return noticeNoKey;
    }


    public  String getDailyConfigKey() {
        return dailyConfigKey;
    }


    public  String getDailyUpgradeDialogKey() {
        return dailyUpgradeDialogKey;
    }

    /**
     * Static initialisers run in textual order, so this instance is created after every key above
     * has been set.
     */
    public static PrefKeys instance = new PrefKeys();

}

/*
 * One episode's playback data. vod_url and ck have setters, so a refreshed address or signature
 * can replace the parsed one. The other fields stay as the server sent them.
 */
package com.http.apibean;

/**
 * 单集视频：播放地址 vod_url 与签名 ck（expire_time 为过期时间，秒）
 */
public class XgloVideoBean {
    private int id;
    private int collection;
    private String title;
    private String vod_url;
    private String ck;
    /** 非空时需先完成滑动验证 */
    private String check_url;
    /**
     * Counted in seconds, so it must be compared with a time in seconds, not the milliseconds of
     * System.currentTimeMillis.
     */
    private long expire_time;
    private String sek;
    /** 为 true 时只更新 ck，不重新设置播放地址 */
    private boolean updateck;

    public int getId() {
        return id;
    }

    public int getCollection() {
        return collection;
    }

    public String getTitle() {
        return title;
    }

    public String getVod_url() {
        return vod_url;
    }

    public void setVod_url(String vod_url) {
        this.vod_url = vod_url;
    }

    public String getCk() {
        return ck;
    }

    public void setCk(String ck) {
        this.ck = ck;
    }

    public String getCheck_url() {
        return check_url;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public String getSek() {
        return sek;
    }

    /**
     * false when the JSON omits the field, which means the play address is set again as normal.
     */
    public boolean isUpdateck() {
        return updateck;
    }
}

/*
 * Request for the stats/ad endpoint. It carries the ad tag id, the event type, a count and an
 * eccpm string, all fixed by the constructor; type uses the codes in the class comment.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 广告统计，type：0 请求，1 曝光，2 点击，3 失败，4 关闭
 */
public class AdStatsApi implements IRequestApi {
    private String tag_id;
    private int type;
    private int num;
    private String eccpm;

    public AdStatsApi(String tag_id, int type, int num, String eccpm) {
        this.tag_id = tag_id;
        this.type = type;
        this.num = num;
        this.eccpm = eccpm;
    }

    @Override
    public String getApi() {
        return "stats/ad";
    }
}

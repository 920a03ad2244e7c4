/*
 * Request for stats/download. It carries a video id, title, collection and type, all fixed by the
 * constructor, and has no setters.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 下载统计
 */
public class DownloadStatsApi implements IRequestApi {
    private int vod_id;
    private String title;
    private int collection;
    private int type;

    public DownloadStatsApi(int vod_id, String title, int collection, int type) {
        this.vod_id = vod_id;
        this.title = title;
        this.collection = collection;
        this.type = type;
    }

    @Override
    public String getApi() {
        return "stats/download";
    }
}

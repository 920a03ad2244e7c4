/*
 * Requests the play or download address of one episode at vod/url. The constructor sets the video,
 * episode and collection ids, and setXz, which returns this, switches the request to a download.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 播放/下载地址，xz = 1 为下载
 */
public class VodUrlApi implements IRequestApi {
    private int vod_id;
    private int video_id;
    private int collection;
    /**
     * Stays 0 unless setXz is called, so a request built only with the constructor asks for
     * playback.
     */
    private int xz;

    public VodUrlApi(int vod_id, int video_id, int collection) {
        this.vod_id = vod_id;
        this.video_id = video_id;
        this.collection = collection;
    }

    @Override
    public String getApi() {
        return "vod/url";
    }

    public VodUrlApi setXz(int xz) {
        this.xz = xz;
        return this;
    }
}

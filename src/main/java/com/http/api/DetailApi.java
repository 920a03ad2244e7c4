/*
 * Request for vod/detail, with the video id set through the chainable setParams.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 视频详情
 */
public class DetailApi implements IRequestApi {
    private int vod_id;

    @Override
    public String getApi() {
        return "vod/detail";
    }

    public DetailApi setParams(int vod_id) {
        this.vod_id = vod_id;
        return this;
    }
}

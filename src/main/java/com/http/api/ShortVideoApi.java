/*
 * Requests one page of the short video list at vod/short. setParams returns this so the call can
 * be chained.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 短视频列表
 */
public class ShortVideoApi implements IRequestApi {
    private int page;

    @Override
    public String getApi() {
        return "vod/short";
    }

    public ShortVideoApi setParams(int page) {
        this.page = page;
        return this;
    }
}

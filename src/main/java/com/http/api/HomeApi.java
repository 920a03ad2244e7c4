/*
 * Requests the section list of one home channel at home/index. setParams stores the channel id and
 * returns this so the call can be chained.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 首页频道内容（板块列表）
 */
public class HomeApi implements IRequestApi {
    private int channel_id;

    @Override
    public String getApi() {
        return "home/index";
    }

    public HomeApi setParams(int channel_id) {
        this.channel_id = channel_id;
        return this;
    }
}

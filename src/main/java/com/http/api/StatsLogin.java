/*
 * Launch statistics sent to stats/login, with the sdk_type value fixed in the constructor.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 启动统计
 */
public class StatsLogin implements IRequestApi {
    private int sdk_type;

    public StatsLogin(int sdk_type) {
        this.sdk_type = sdk_type;
    }

    @Override
    public String getApi() {
        return "stats/login";
    }
}

/*
 * Request for the app/ad endpoint, with no parameters.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 广告配置
 */
public class AppAdApi implements IRequestApi {
    @Override
    public String getApi() {
        return "app/ad";
    }
}

/*
 * Request for the config/index endpoint, with no parameters.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 系统配置
 */
public class ConfigIndexApi implements IRequestApi {
    @Override
    public String getApi() {
        return "config/index";
    }
}

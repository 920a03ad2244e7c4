/*
 * Request for user/invite. Its only parameter, code, is set through the chainable setParams.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 邀请码校验
 */
public class CheckCodeApi implements IRequestApi {
    private String code;

    @Override
    public String getApi() {
        return "user/invite";
    }

    public CheckCodeApi setParams(String code) {
        this.code = code;
        return this;
    }
}

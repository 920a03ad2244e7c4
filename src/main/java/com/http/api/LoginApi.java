/*
 * Login request at user/login. setParams stores the account and password as the request fields and
 * returns this so the call can be chained.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 账号登录
 */
public class LoginApi implements IRequestApi {
    private String account;
    private String password;

    @Override
    public String getApi() {
        return "user/login";
    }

    public LoginApi setParams(String account, String password) {
        this.account = account;
        this.password = password;
        return this;
    }
}

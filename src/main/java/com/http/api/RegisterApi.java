/*
 * Registration request at user/register, with the same account and password fields as LoginApi.
 * setParams returns this so the call can be chained.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 账号注册
 */
public class RegisterApi implements IRequestApi {
    private String account;
    private String password;

    @Override
    public String getApi() {
        return "user/register";
    }

    public RegisterApi setParams(String account, String password) {
        this.account = account;
        this.password = password;
        return this;
    }
}

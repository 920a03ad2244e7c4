/*
 * Request for app/init. setParams fills account and password and returns this for chaining. Bean
 * is the response shape, holding the system config from sys_conf and the user info from user_info.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;
import com.http.apibean.XgloSysConf;
import com.http.apibean.XgloUserInfo;

/**
 * 启动初始化：系统配置与用户信息（未登录时账号密码为空，返回游客）
 */
public class AppInitApi implements IRequestApi {
    private String account;
    private String password;

    @Override
    public String getApi() {
        return "app/init";
    }

    public AppInitApi setParams(String account, String password) {
        this.account = account;
        this.password = password;
        return this;
    }

    public static class Bean {
        private XgloSysConf sys_conf;
        private XgloUserInfo user_info;

        public XgloSysConf getSys_conf() {
            return sys_conf;
        }

        public XgloUserInfo getUser_info() {
            return user_info;
        }
    }
}

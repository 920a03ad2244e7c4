/*
 * Asks app/restart whether the app should restart, sending an app id, a user id and a type, all
 * fixed in the constructor. The answer's Bean carries is_restart as an int flag.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 是否需要重启应用
 */
public class RestartApi implements IRequestApi {
    private String app_id;
    private int user_id;
    private int type;

    public RestartApi(String app_id, int user_id, int type) {
        this.app_id = app_id;
        this.user_id = user_id;
        this.type = type;
    }

    @Override
    public String getApi() {
        return "app/restart";
    }

    public static class Bean {
        private int is_restart;

        public int getIs_restart() {
            return is_restart;
        }
    }
}

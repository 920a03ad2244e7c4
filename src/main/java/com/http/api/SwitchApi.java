/*
 * Fetches the feature switch list from app/switch and needs no parameters. Each Bean pairs a
 * module_id with its is_open flag.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 功能开关列表
 */
public class SwitchApi implements IRequestApi {
    @Override
    public String getApi() {
        return "app/switch";
    }

    public static class Bean {
        private int module_id;
        /** 1 开启，其他值关闭 */
        private int is_open;

        public int getModule_id() {
            return module_id;
        }

        public int getIs_open() {
            return is_open;
        }
    }
}

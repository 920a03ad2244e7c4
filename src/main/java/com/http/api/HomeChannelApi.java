/*
 * Requests the home channel list at home/channels with no parameters. Each Bean in the answer
 * holds one channel's id and name.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 首页频道（第 0 个为推荐）
 */
public class HomeChannelApi implements IRequestApi {
    @Override
    public String getApi() {
        return "home/channels";
    }

    public static class Bean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

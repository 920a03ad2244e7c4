/*
 * Update check at app/upgrade. setParams sends the installed version code and returns this so the
 * call can be chained. The Bean describes the server's version and how the update is offered.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 版本更新检查，上报当前版本号
 */
public class UpgrageApi implements IRequestApi {
    private int version_code;

    @Override
    public String getApi() {
        return "app/upgrade";
    }

    public UpgrageApi setParams(int version_code) {
        this.version_code = version_code;
        return this;
    }

    public static class Bean {
        /**
         * Server-side version code; it has the same name as the outer request's version_code field
         * but belongs to the answer.
         */
        private int version_code;
        private int is_same;
        /**
         * is_same, is_force and is_web are ints, not booleans, so callers compare them with
         * numbers.
         */
        private int is_force;
        private String intro;
        private int is_web;
        private String url;

        public int getVersion_code() {
            return version_code;
        }

        public int getIs_same() {
            return is_same;
        }

        public int getIs_force() {
            return is_force;
        }

        public String getIntro() {
            return intro;
        }

        public int getIs_web() {
            return is_web;
        }

        public String getUrl() {
            return url;
        }
    }
}

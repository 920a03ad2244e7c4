/*
 * Fetches the hot search words from search/hot with no parameters. Each Bean carries a mark, a
 * title, a word and a vod_id, and the vod_id chooses how a tap on the entry is handled.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 热搜词，vod_id 为 0 时按词搜索，否则打开详情
 */
public class WordsRecommendApi implements IRequestApi {
    @Override
    public String getApi() {
        return "search/hot";
    }

    public static class Bean {
        private String mark;
        private String title;
        private String word;
        private int vod_id;

        public String getMark() {
            return mark;
        }

        public String getTitle() {
            return title;
        }

        public String getWord() {
            return word;
        }

        public int getVod_id() {
            return vod_id;
        }
    }
}

/*
 * Search request at search/list. setParams overwrites the category type, keyword and page together
 * and returns this, so fetching the next page means passing the same type and keyword again.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 搜索结果，type：0 全部，1 电影，2 剧集，3 综艺，4 动漫
 */
public class SearchApi implements IRequestApi {
    private int type;
    private String keyword;
    private int page;

    @Override
    public String getApi() {
        return "search/list";
    }

    public SearchApi setParams(int type, String keyword, int page) {
        this.type = type;
        this.keyword = keyword;
        this.page = page;
        return this;
    }
}

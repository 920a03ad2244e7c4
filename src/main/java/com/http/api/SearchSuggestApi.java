/*
 * Asks search/suggest for completions of a partial keyword. setParams returns this so the call can
 * be chained, and each Bean in the answer holds one suggested title.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 搜索联想词
 */
public class SearchSuggestApi implements IRequestApi {
    private String keyword;

    @Override
    public String getApi() {
        return "search/suggest";
    }

    public SearchSuggestApi setParams(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public static class Bean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}

package com.other.xgltable;

/**
 * One search word the user searched, with the time (ms) of the search.
 */
public class XgloSearchHistoryEntity {
    private long createTime;
    private String content;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

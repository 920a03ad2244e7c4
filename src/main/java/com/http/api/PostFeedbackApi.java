/*
 * Posts one feedback entry to feedback/post with its text and an image value. setParams returns
 * this so the call can be chained.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 提交反馈
 */
public class PostFeedbackApi implements IRequestApi {
    private String content;
    private String img;

    @Override
    public String getApi() {
        return "feedback/post";
    }

    public PostFeedbackApi setParams(String content, String img) {
        this.content = content;
        this.img = img;
        return this;
    }
}

/*
 * Requests one page of the feedback list at feedback/list. setParams stores the page number and
 * returns the same object, so the call can be chained. Each Bean in the answer holds the feedback
 * text, an image value, its creation time and the reply with its own time.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 反馈列表（分页，从 1 开始）
 */
public class FeedbackApi implements IRequestApi {
    private int page;

    @Override
    public String getApi() {
        return "feedback/list";
    }

    public FeedbackApi setParams(int page) {
        this.page = page;
        return this;
    }

    public static class Bean {
        private String content;
        /** 秒 */
        private int create_time;
        private String img;
        private String reply;
        private int reply_at;

        public String getContent() {
            return content;
        }

        public int getCreate_time() {
            return create_time;
        }

        public String getImg() {
            return img;
        }

        public String getReply() {
            return reply;
        }

        public int getReply_at() {
            return reply_at;
        }
    }
}

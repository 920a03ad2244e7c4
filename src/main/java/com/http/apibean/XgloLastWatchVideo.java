/*
 * Holds the most recently watched video: its id, title and progress, set through the
 * three-argument constructor. The empty constructor leaves them at 0, null and 0.
 */
package com.http.apibean;

/**
 * 最近观看（首页底部提示条）
 */
public class XgloLastWatchVideo {
    private int vodId;
    private String title;
    private long progress;

    public XgloLastWatchVideo() {
    }

    public XgloLastWatchVideo(int vodId, String title, long progress) {
        this.vodId = vodId;
        this.title = title;
        this.progress = progress;
    }

    public int getVodId() {
        return vodId;
    }

    public String getTitle() {
        return title;
    }

    public long getProgress() {
        return progress;
    }
}

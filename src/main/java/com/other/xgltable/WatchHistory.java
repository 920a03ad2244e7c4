/*
 * A plain bean that HistoryDatabase serializes whole with Gson, which maps JSON keys to field
 * names. Every field is therefore stored and restored, including extra, which has no getter here.
 * Renaming a field loses that value for rows already stored. Only videoId and updateTime are also
 * copied into table columns, for the key and the ordering.
 */
package com.other.xgltable;

/**
 * One watched video: the episode index (videoPosition) and the play position in it (ms),
 * written when playback pauses.
 */
public class WatchHistory {
    /**
     * Primary key of watch_history; a new history with the same id replaces the old row.
     */
    private int videoId;
    private String name;
    private String coverUrl;
    private String extra;
    private int videoType;
    private String url;
    /**
     * Milliseconds; HistoryDatabase orders newest first on this value and compares it in
     * countSince, so leaving it at 0 sorts the row last.
     */
    private long updateTime;
    private int videoPosition;
    private long currentPosition;
    private long duration;
    private int total;

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    public void setVideoPosition(int videoPosition) {
        this.videoPosition = videoPosition;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

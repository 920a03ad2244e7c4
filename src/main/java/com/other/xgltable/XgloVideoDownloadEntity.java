/*
 * A bean for one downloaded episode that DownloadDb stores whole as Gson JSON, keyed by the id and
 * collection pair. Gson works on fields, not accessors, so fields with only setters (lastName,
 * down_url, streamid, complete) are still written and restored under their own names. Renaming any
 * field drops its value from rows already saved. Implementing Serializable lets the whole entity
 * be put into a Bundle or Intent as one object.
 */
package com.other.xgltable;

import java.io.Serializable;

/**
 * A downloaded episode: the video (id, name, cover, type, episode count), the episode
 * (collection, lastName, index) and the P2P download (stream id, status, urls, size, complete).
 */
public class XgloVideoDownloadEntity implements Serializable {
    /**
     * With collection, forms the video_download primary key; episodes of one video differ only by
     * collection.
     */
    private int id;
    private String name;
    /**
     * DownloadFg shows this as the row title; name is not shown there.
     */
    private String complete_name;
    private String lastName;
    private String coverUrl;
    /**
     * DownloadFg passes this to AppConfigManager.getTypeName for the row's subtitle.
     */
    private int videoType;
    /**
     * Second key column: saving an entity with the same id and collection replaces the stored one.
     */
    private int collection;
    private int video_position;
    private int total;
    private String url;
    private String orginal_url;
    private String down_url;
    private String streamid;
    private int status;
    private int complete;
    private long size;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComplete_name() {
        return complete_name;
    }

    public void setComplete_name(String complete_name) {
        this.complete_name = complete_name;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public int getVideo_position() {
        return video_position;
    }

    public void setVideo_position(int video_position) {
        this.video_position = video_position;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOrginal_url() {
        return orginal_url;
    }

    public void setOrginal_url(String orginal_url) {
        this.orginal_url = orginal_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public void setStreamid(String streamid) {
        this.streamid = streamid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}

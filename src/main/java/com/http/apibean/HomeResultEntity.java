/*
 * One section of the home page list, fed to a multi-type adapter. getItemType returns itemType,
 * which chooses the layout among the ITEM_* values. The other fields hold what that layout shows:
 * a block list, one video, a video list or local watch history. Only itemType and historyVideos
 * have setters, so the client can set the type and attach history after parsing. The rest come
 * only from the response.
 */
package com.http.apibean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.other.xgltable.WatchHistory;

import java.util.List;

/**
 * 首页板块，itemType 决定布局（取值见 ITEM_* 常量）
 */
public class HomeResultEntity implements MultiItemEntity {
    /** 板块类型常量 */
    public static final int ITEM_TITLE = 1;
    public static final int ITEM_FOOT = 2;
    public static final int ITEM_HISTORY = 3;
    public static final int ITEM_BANNER = 4;
    public static final int ITEM_VIDEO_ONE = 5;
    public static final int ITEM_VIDEO_ONE2 = 6;
    public static final int ITEM_VIDEO_TWO = 7;
    public static final int ITEM_VIDEO_TWO_BIG = 8;
    public static final int ITEM_VIDEO_THREE = 9;
    public static final int ITEM_HOT_SEARCH = 10;
    public static final int ITEM_AD_INFO = 11;

    /**
     * 0 until set, and 0 matches none of the ITEM_* constants.
     */
    private int itemType;
    private int tpl_id;
    private String tpl_name;
    private String right_name;
    private List<XgloBlockBean> blockList;
    private XgloVideosEntity video;
    private List<XgloVideosEntity> videos;
    /** 本地观看历史，仅客户端填充 */
    private List<WatchHistory> historyVideos;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getTpl_id() {
        return tpl_id;
    }

    public String getTpl_name() {
        return tpl_name;
    }

    public String getRight_name() {
        return right_name;
    }

    public List<XgloBlockBean> getBlockList() {
        return blockList;
    }

    public XgloVideosEntity getVideo() {
        return video;
    }

    public List<XgloVideosEntity> getVideos() {
        return videos;
    }

    public List<WatchHistory> getHistoryVideos() {
        return historyVideos;
    }

    public void setHistoryVideos(List<WatchHistory> historyVideos) {
        this.historyVideos = historyVideos;
    }
}

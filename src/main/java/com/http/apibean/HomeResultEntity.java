package com.http.apibean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.other.xgltable.WatchHistory;

import java.util.List;

/**
 * 首页板块，itemType 决定布局（取值见 Companion）
 */
public class HomeResultEntity implements MultiItemEntity {
    public static final Companion Companion = new Companion();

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

    /** 板块类型常量 */
    public static final class Companion {
        private static final int ITEM_TITLE = 1;
        private static final int ITEM_FOOT = 2;
        private static final int ITEM_HISTORY = 3;
        private static final int ITEM_BANNER = 4;
        private static final int ITEM_VIDEO_ONE = 5;
        private static final int ITEM_VIDEO_ONE2 = 6;
        private static final int ITEM_VIDEO_TWO = 7;
        private static final int ITEM_VIDEO_TWO_BIG = 8;
        private static final int ITEM_VIDEO_THREE = 9;
        private static final int ITEM_HOT_SEARCH = 10;
        private static final int ITEM_AD_INFO = 11;

        private Companion() {
        }

        public int getItem_title() {
            return ITEM_TITLE;
        }

        public int getItem_foot() {
            return ITEM_FOOT;
        }

        public int getItem_history() {
            return ITEM_HISTORY;
        }

        public int getItem_banner() {
            return ITEM_BANNER;
        }

        public int getItem_video_one() {
            return ITEM_VIDEO_ONE;
        }

        public int getItem_video_one2() {
            return ITEM_VIDEO_ONE2;
        }

        public int getItem_video_two() {
            return ITEM_VIDEO_TWO;
        }

        public int getItem_video_two_big() {
            return ITEM_VIDEO_TWO_BIG;
        }

        public int getItem_video_three() {
            return ITEM_VIDEO_THREE;
        }

        public int getItem_hot_search() {
            return ITEM_HOT_SEARCH;
        }

        public int getItem_ad_info() {
            return ITEM_AD_INFO;
        }
    }
}

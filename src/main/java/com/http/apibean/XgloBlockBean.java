/*
 * One item inside a home section, usable directly as an XBanner entry: getXBannerUrl returns
 * block_pic and getXBannerTitle returns block_name. The server fields are read-only. feedAd and
 * checked have setters because the client changes them while the item is on screen.
 */
package com.http.apibean;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;

import java.util.List;

/**
 * 首页板块里的一项：轮播图、排行榜标签等；feedAd 与 checked 仅客户端使用
 */
public class XgloBlockBean implements BaseBannerInfo {
    private int jump_id;
    private int block_id;
    private String jump_url;
    private String block_pic;
    private String desc;
    private String block_name;
    private List<XgloVideosEntity> vod_list;
    /** 轮播中插入的信息流广告 */
    private boolean feedAd;
    /** 排行榜标签是否选中 */
    private boolean checked;

    public int getJump_id() {
        return jump_id;
    }

    public int getBlock_id() {
        return block_id;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getBlock_pic() {
        return block_pic;
    }

    public String getDesc() {
        return desc;
    }

    public String getBlock_name() {
        return block_name;
    }

    public List<XgloVideosEntity> getVod_list() {
        return vod_list;
    }

    public boolean getFeedAd() {
        return feedAd;
    }

    public void setFeedAd(boolean feedAd) {
        this.feedAd = feedAd;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public Object getXBannerUrl() {
        return block_pic;
    }

    @Override
    public String getXBannerTitle() {
        return block_name;
    }
}

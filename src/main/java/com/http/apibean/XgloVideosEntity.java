/*
 * A video or series as returned by the server, with its display data, its category type_pid and
 * its episode list map_list. All fields are read-only.
 */
package com.http.apibean;

import java.util.List;

/**
 * 视频（剧集）信息，map_list 为分集列表
 */
public class XgloVideosEntity {
    private int vod_id;
    private int id;
    private String title;
    private String intro;
    private String pic;
    private String pic_slide;
    private String mark;
    private int type_pid;
    /**
     * Null when the JSON has no map_list, so check it before reading episodes.
     */
    private List<XgloVideoBean> map_list;
    private int total;
    /**
     * A string rather than a number, so it can be shown exactly as sent.
     */
    private String score;
    private String serial;
    /** 1 已完结 */
    private int is_end;

    public int getVod_id() {
        return vod_id;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getPic() {
        return pic;
    }

    public String getPic_slide() {
        return pic_slide;
    }

    public String getMark() {
        return mark;
    }

    public int getType_pid() {
        return type_pid;
    }

    public List<XgloVideoBean> getMap_list() {
        return map_list;
    }

    public int getTotal() {
        return total;
    }

    public String getScore() {
        return score;
    }

    public String getSerial() {
        return serial;
    }

    /**
     * Named like the field and returns the raw int flag, not a boolean.
     */
    public int is_end() {
        return is_end;
    }
}

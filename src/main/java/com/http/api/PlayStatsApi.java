/*
 * Playback statistics report sent to stats/play. All seven values are fixed in the constructor,
 * and there are no setters or getters, so a new object is built for each report.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 播放统计
 */
public class PlayStatsApi implements IRequestApi {
    private int type_pid;
    private int vod_id;
    private String title;
    private String collection;
    private long duration;
    private long play_time;
    private long current_position;

    /**
     * Argument order matters: duration, play_time and current_position are all longs, so swapping
     * them still compiles but sends the wrong values.
     */
    public PlayStatsApi(int type_pid, int vod_id, String title, String collection, long duration, long play_time, long current_position) {
        this.type_pid = type_pid;
        this.vod_id = vod_id;
        this.title = title;
        this.collection = collection;
        this.duration = duration;
        this.play_time = play_time;
        this.current_position = current_position;
    }

    @Override
    public String getApi() {
        return "stats/play";
    }
}

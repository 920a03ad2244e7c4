package com.event;

/**
 * Asks DetailActivity to download the episode at this index of the episode list.
 */
public class VideoDownloadPosition {
    private final int position;

    public VideoDownloadPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}

package com.event;

/**
 * Asks DetailActivity to switch playback to the episode at this index of the episode list.
 */
public class VideoSeekToPosition {
    private final int position;

    public VideoSeekToPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}

// Stand-in for the cling UPnP library's PositionInfo.
package org.fourthline.cling.support.model;

public class PositionInfo {
    private final long durationSeconds;
    private final long elapsedSeconds;

    public PositionInfo(long durationSeconds, long elapsedSeconds) {
        this.durationSeconds = durationSeconds;
        this.elapsedSeconds = elapsedSeconds;
    }

    public long getTrackDurationSeconds() {
        return durationSeconds;
    }

    public long getTrackElapsedSeconds() {
        return elapsedSeconds;
    }

    /** 0 while the duration is unknown. */
    public int getElapsedPercent() {
        return durationSeconds > 0 ? (int) (elapsedSeconds * 100 / durationSeconds) : 0;
    }
}

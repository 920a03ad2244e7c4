// Stand-in for the cling UPnP library's PositionInfo (obfuscated as org.fourthline.cling.support.model.d).
package org.fourthline.cling.support.model;

public class d {
    private final long durationSeconds;
    private final long elapsedSeconds;

    public d(long durationSeconds, long elapsedSeconds) {
        this.durationSeconds = durationSeconds;
        this.elapsedSeconds = elapsedSeconds;
    }

    /** getTrackDurationSeconds() */
    public long e() {
        return durationSeconds;
    }

    /** getTrackElapsedSeconds() */
    public long f() {
        return elapsedSeconds;
    }

    /** getElapsedPercent(): 0 while the duration is unknown. */
    public int a() {
        return durationSeconds > 0 ? (int) (elapsedSeconds * 100 / durationSeconds) : 0;
    }
}

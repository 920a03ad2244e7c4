package com.event;

/**
 * Posted when the download reward ad (slot "3") ends; reward tells whether the user earned the
 * download credit.
 */
public class AdDownloadEvent {
    private final boolean reward;

    public AdDownloadEvent(boolean reward) {
        this.reward = reward;
    }

    public boolean isReward() {
        return reward;
    }
}

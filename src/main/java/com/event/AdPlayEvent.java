package com.event;

/**
 * Posted when the play reward ad (slot "2") ends; reward tells whether playback may start.
 */
public class AdPlayEvent {
    private final boolean reward;

    public AdPlayEvent(boolean reward) {
        this.reward = reward;
    }

    public boolean isReward() {
        return reward;
    }
}

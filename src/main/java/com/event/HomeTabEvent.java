package com.event;

/**
 * Asks MainActivity to select one of its five bottom tabs (0..4).
 */
public class HomeTabEvent {
    /** Index of the 排行 (rank) tab. */
    public static final int TAB_RANK = 1;

    private final int tab;

    public HomeTabEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}

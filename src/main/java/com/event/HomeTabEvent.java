package com.event;

/**
 * Asks MainActivity to select one of its five bottom tabs (0..4).
 */
public class HomeTabEvent {
    public static final Companion Companion = new Companion();

    private final int tab;

    public HomeTabEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }

    public static final class Companion {
        /** Index of the 排行 (rank) tab. */
        private static final int TAB_RANK = 1;

        public int getTAB_RANK() {
            return TAB_RANK;
        }
    }
}

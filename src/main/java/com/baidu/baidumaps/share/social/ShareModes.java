package com.baidu.baidumaps.share.social;

/**
 * How the share screen shows its items; the ordinal travels in the share intent.
 */
public final class ShareModes {
    private ShareModes() {
    }

    public enum ShareDisplayMode {
        /** A grid of the items to choose from. */
        GRID,
        /** No choice: the first item is shared at once. */
        DIRECT
    }
}

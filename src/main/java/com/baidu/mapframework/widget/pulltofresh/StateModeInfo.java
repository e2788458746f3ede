package com.baidu.mapframework.widget.pulltofresh;

/**
 * Which ends of a pull-to-refresh view take pulls.
 */
public class StateModeInfo {
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }
}

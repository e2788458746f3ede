package com.baidu.walknavi.ui.subui;

/** A panel of the walk/bike navigation page; reset brings it back to its first state. */
public abstract class NaviPanelBase {
    public abstract void reset();
}

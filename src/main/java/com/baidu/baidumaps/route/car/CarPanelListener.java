package com.baidu.baidumaps.route.car;

/** Told when a route result panel is to be opened to its details or closed back to its bar. */
public interface CarPanelListener {
    void onExpand();

    void onCollapse();
}

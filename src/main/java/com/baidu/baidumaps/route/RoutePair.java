package com.baidu.baidumaps.route;

/** Posted when a row of a grouped list is chosen: first is the group index, second the child index. */
public class RoutePair {
    public int first;
    public int second;

    public RoutePair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}

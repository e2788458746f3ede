package com.baidu.baidumaps.mylocation.model;

/**
 * A place near the user's position, as the card lists it.
 */
public class NearbyPoiItem {
    public final String uid;
    public final String name;
    public final String addr;
    public final int x;
    public final int y;

    public NearbyPoiItem(String uid, String name, String addr, int x, int y) {
        this.uid = uid;
        this.name = name;
        this.addr = addr;
        this.x = x;
        this.y = y;
    }
}

/*
 * Immutable click record: the index of the tapped item, its geographic point and an int type, all
 * set once in the constructor.
 */
package com.baidu.mapframework.common.beans.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 地图标注被点
 */
public class OverlayItemClickedEvent {
    public final int itemIndex;
    public final GeoPoint geoPt;
    public final int type;

    public OverlayItemClickedEvent(int itemIndex, GeoPoint geoPt, int type) {
        this.itemIndex = itemIndex;
        this.geoPt = geoPt;
        this.type = type;
    }
}

/*
 * Immutable focus target passed from a list to the map: a result index, a child index and two mode
 * flags, all public final, with no range check on the indexes.
 */
package com.baidu.mapframework.common.beans.map;

/**
 * 从列表去地图：聚焦第 fatherIndex 个结果（及其第 childIndex 个子点）
 */
public class GotoMapEvent {
    public final int fatherIndex;
    public final int childIndex;
    public final boolean isPoiChildFocus;
    public final boolean isSinglePoiMap;

    public GotoMapEvent(int fatherIndex, int childIndex, boolean isPoiChildFocus, boolean isSinglePoiMap) {
        this.fatherIndex = fatherIndex;
        this.childIndex = childIndex;
        this.isPoiChildFocus = isPoiChildFocus;
        this.isSinglePoiMap = isSinglePoiMap;
    }
}

/*
 * Immutable wrapper exposing the indoor floor search PoiResult as a public final field.
 */
package com.baidu.mapframework.common.beans.map;

import com.baidu.entity.pb.PoiResult;

/**
 * 室内楼层检索结果
 */
public class FloorPoiResultEvent {
    public final PoiResult poiResult;

    public FloorPoiResultEvent(PoiResult poiResult) {
        this.poiResult = poiResult;
    }
}

package com.baidu.baidumaps.poi.model;

/**
 * Asks the result list to open the detail of the row at index.
 */
public class PoiDetailEvent {
    public final int index;

    public PoiDetailEvent(int index) {
        this.index = index;
    }
}

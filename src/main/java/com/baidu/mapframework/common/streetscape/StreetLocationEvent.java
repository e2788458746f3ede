/*
 * Immutable event whose single flag is fixed at construction.
 */
package com.baidu.mapframework.common.streetscape;

/**
 * 当前位置附近有没有街景数据
 */
public class StreetLocationEvent {
    public final boolean hasData;

    public StreetLocationEvent(boolean hasData) {
        this.hasData = hasData;
    }
}

/*
 * Immutable flag: true shows the indoor guide entry, false hides it.
 */
package com.baidu.mapframework.common.beans.map;

/**
 * 显示或隐藏室内导览入口
 */
public class FloorGuideEvent {
    public final boolean isShow;

    public FloorGuideEvent(boolean isShow) {
        this.isShow = isShow;
    }
}

/*
 * Carries the overlays to clear in a list of its own.
 */
package com.baidu.mapframework.common.beans;

import com.baidu.platform.comapi.map.InnerOverlay;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 清除这些图层
 */
public class HideOverlayEvent {
    private final List<InnerOverlay> innerOverlays;

    public HideOverlayEvent(InnerOverlay... overlays) {
        // Arrays.asList is fixed-size, so copying into an ArrayList makes the returned list
        // changeable; a null array throws NullPointerException.
        innerOverlays = new ArrayList<InnerOverlay>(Arrays.asList(overlays));
    }

    public List<InnerOverlay> getInnerOverlays() {
        return innerOverlays;
    }
}

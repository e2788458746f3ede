/*
 * An OverlayItem subtype with no behaviour of its own; the constructor only passes its arguments
 * up.
 */
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 实时公交气泡：标注图层上的一项
 */
public class RtPopupOverlayItem extends OverlayItem {
    public RtPopupOverlayItem(GeoPoint point, String title, String snippet) {
        super(point, title, snippet);
    }
}

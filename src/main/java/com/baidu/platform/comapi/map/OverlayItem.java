/*
 * Describes one marker of an overlay: its point, fixed title and snippet, drawable, anchor,
 * coordinate type and a list of clickable rectangles. The anchor starts at (0.5, 1.0) and the
 * coordinate type at BD09. Either setAnchor overload replaces both anchor values, so a later call
 * fully overrides an earlier one.
 */
package com.baidu.platform.comapi.map;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 标注图层上的一项：位置、标题、图标、锚点与可点区域
 */
public class OverlayItem {
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_BOTTOM = 2;
    public static final int ALIGN_TOP = 3;

    public enum CoordType {
        CoordType_BD09LL,
        CoordType_BD09
    }

    private GeoPoint point;
    private final String title;
    private final String snippet;
    private Drawable marker;
    /**
     * With x 0.5 and y 1.0, the middle of the marker's bottom edge sits on the point.
     */
    private float anchorX = 0.5f;
    private float anchorY = 1.0f;
    private CoordType coordType = CoordType.CoordType_BD09;
    private final List<Bundle> clickRects = new ArrayList<Bundle>();

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public void setGeoPoint(GeoPoint point) {
        this.point = point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Drawable getMarker() {
        return marker;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    /** 按对齐方式设锚点：居中、底边或顶边落在坐标上 */
    public void setAnchor(int align) {
        anchorX = 0.5f;
        if (align == ALIGN_CENTER) {
            anchorY = 0.5f;
        } else if (align == ALIGN_TOP) {
            anchorY = 0f;
        } else {
            anchorY = 1.0f;
        }
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public CoordType getCoordType() {
        return coordType;
    }

    public void setCoordType(CoordType coordType) {
        this.coordType = coordType;
    }

    public void addClickRect(Bundle rect) {
        // Null rectangles are dropped, so the list never holds null; duplicates are kept.
        if (rect != null) {
            clickRects.add(rect);
        }
    }

    /**
     * Returns the live list, not a copy, so a caller's changes reach the item.
     */
    public List<Bundle> getClickRects() {
        return clickRects;
    }
}

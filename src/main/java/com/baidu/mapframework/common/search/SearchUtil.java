package com.baidu.mapframework.common.search;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

/**
 * Helpers the search pages share to read a keyword search result: where to go with it, how to
 * show the list, and which map area it covers.
 */
public class SearchUtil {
    /** Display attributes the server gives a result (option.disp_attr). */
    public static final int DISP_LIST_FULL = 1;
    public static final int DISP_LIST_HALF = 2;
    public static final int DISP_LIST_MAP = 3;
    public static final int DISP_DETAIL = 4;

    private SearchUtil() {
    }

    /** A map view the server suggests for a result: level and centre (0 when none). */
    public static class BoundResult {
        public float level;
        public int centerX;
        public int centerY;
    }

    /** The server's display attribute: 1 to 3 open the list, 4 the detail, 0 lets the page decide. */
    public static int shouldJump2Where(PoiResult result) {
        return result != null && result.hasOption() ? result.getOption().getDispAttr() : 0;
    }

    /** How far the list panel opens for a display attribute. */
    public static PageScrollStatus getListPageStatus(int dispAttr) {
        switch (dispAttr) {
            case DISP_LIST_FULL:
                return PageScrollStatus.TOP;
            case DISP_LIST_MAP:
                return PageScrollStatus.BOTTOM;
            default:
                return PageScrollStatus.MID;
        }
    }

    /** The list mode of a display attribute, in the numbers getListPageType logs. */
    public static int getListPageMode(int dispAttr) {
        return getListPageType(getListPageStatus(dispAttr));
    }

    /** The number logged for a list panel position: 0 map, 1 half, 2 full list. */
    public static int getListPageType(PageScrollStatus status) {
        if (status == PageScrollStatus.TOP) {
            return 2;
        }
        if (status == PageScrollStatus.MID) {
            return 1;
        }
        return 0;
    }

    /** The corners of the visible map area, "x,y" each, as a background search sends them. */
    public static String[] getPoiBkgUrl(MapStatus status) {
        if (status == null) {
            return new String[0];
        }
        MapStatus.GeoBound b = status.geoRound;
        return new String[]{b.left + "," + b.bottom, b.right + "," + b.top};
    }

    /** True when any row of the result has an exact position (acc_flag 1). */
    public static boolean checkAccFlag(PoiResult result) {
        if (result == null) {
            return false;
        }
        for (PoiResult.Contents c : result.getContentsList()) {
            if (c.getAccFlag() == 1) {
                return true;
            }
        }
        return false;
    }

    public static BoundResult getServerBoundLevel(PoiResult result, boolean acc, int width, int height) {
        return getServerBoundLevel(result, acc, width, height, PageScrollStatus.NULL);
    }

    /**
     * The view the server gave with the result (option view_level and view_center); level 0 when
     * it gave none, so the caller computes one from getPoiResultBound.
     */
    public static BoundResult getServerBoundLevel(PoiResult result, boolean acc, int width, int height,
            PageScrollStatus status) {
        BoundResult bound = new BoundResult();
        if (result == null || !result.hasOption() || result.getOption().getViewLevel() <= 0
                || !result.getOption().hasViewCenter()) {
            return bound;
        }
        Point center = PBConvertUtil.decryptPoint(result.getOption().getViewCenter());
        bound.level = result.getOption().getViewLevel();
        bound.centerX = center.getIntX();
        bound.centerY = center.getIntY();
        return bound;
    }

    public static MapBound getPoiResultBound(PoiResult result, boolean acc) {
        return getPoiResultBound(result, acc, PageScrollStatus.NULL);
    }

    /**
     * The rectangle around the result's places (only exact ones when acc is set); null when no
     * place has a position.
     */
    public static MapBound getPoiResultBound(PoiResult result, boolean acc, PageScrollStatus status) {
        if (result == null) {
            return null;
        }
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (PoiResult.Contents c : result.getContentsList()) {
            if ((acc && c.getAccFlag() != 1) || !c.hasGeo()) {
                continue;
            }
            Point p = PBConvertUtil.decryptPoint(c.getGeo());
            minX = Math.min(minX, p.getIntX());
            minY = Math.min(minY, p.getIntY());
            maxX = Math.max(maxX, p.getIntX());
            maxY = Math.max(maxY, p.getIntY());
        }
        if (minX > maxX) {
            return null;
        }
        return new MapBound(new Point(minX, minY), new Point(maxX, maxY));
    }
}

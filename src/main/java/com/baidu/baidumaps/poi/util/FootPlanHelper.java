package com.baidu.baidumaps.poi.util;

import android.content.Context;

import com.baidu.baidumaps.common.util.ScreenUtil2;

/**
 * The geometry of the place result sheet over the map, in pixels. The list starts below a blank
 * band (the map shows through it) and scrolls up over the map: scroll 0 leaves it collapsed with
 * its first rows showing (bottom), the middle offset puts its top at 38.2% of the screen (mid),
 * the top offset puts it right under the search title (top).
 */
public final class FootPlanHelper {
    static final int PEEK_DP = 120;
    static final int LIST_PADDING_DP = 8;
    static final int TITLE_SCROLL_DP = 15;
    static final double MID_RATIO = 0.382;

    private FootPlanHelper() {
    }

    /** The height the search title covers at the top of the page. */
    public static int getTopInset(Context context) {
        return PoiLayoutUtil.dp(context, PoiLayoutUtil.TITLE_BAR_DP);
    }

    public static int getFilterHeight(Context context) {
        return PoiLayoutUtil.getFilterBarHeight(context);
    }

    /** The scroll at which the filter bar reaches the title and sticks there. */
    public static int getFilterScrollY(Context context) {
        return getListTopOffset(context);
    }

    public static int getListPadding(Context context) {
        return PoiLayoutUtil.dp(context, LIST_PADDING_DP);
    }

    /** The band above the collapsed list: the screen less the rows that peek out. */
    public static int getBlankHeight(Context context) {
        return Math.max(0, ScreenUtil2.getContentHeight(context) - PoiLayoutUtil.dp(context, PEEK_DP));
    }

    public static int getTitleScrollOffset(Context context) {
        return PoiLayoutUtil.dp(context, TITLE_SCROLL_DP);
    }

    public static int getListTopOffset(Context context) {
        return Math.max(0, getBlankHeight(context) - getTopInset(context));
    }

    public static int getListMidOffset(Context context) {
        int midTop = (int) (ScreenUtil2.getContentHeight(context) * MID_RATIO);
        return Math.max(0, getBlankHeight(context) - midTop);
    }

    public static int getListBottomOffset(Context context) {
        return 0;
    }
}

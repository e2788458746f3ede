/*
 * Filter bar shown above a place search result list, with a sort button and a distance button that
 * each open a popup menu of fixed choices. Choosing an item writes the new index into the shared
 * StateHolder, logs the choice, refreshes the button labels, and starts a new search with the
 * current keyword through the host's ComPlaceFilterSearchWrapper. All filter state lives in the
 * StateHolder passed in or set on the public field; while it is null, the state-dependent methods
 * return early. ComPlaceFilterListener tells the host when a menu opens or closes.
 */
package com.baidu.mapframework.place.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 检索结果列表上方的筛选条：排序与范围。选了新的条件后，由宿主给的检索口按当前关键词重新检索
 */
public class ComPlaceFilter extends LinearLayout {
    /** 排序：默认、距离优先、评价优先 */
    static final String[] SORT_NAMES = {"默认排序", "距离优先", "评价优先"};
    /**
     * These values are sent as the sort_rule search parameter and match SORT_NAMES by index.
     */
    static final String[] SORT_RULES = {"0", "1", "2"};
    /** 范围（米）：不限、500、1000、2000、5000 */
    static final String[] DISTANCE_NAMES = {"全部范围", "500米", "1千米", "2千米", "5千米"};
    /**
     * Radius in meters for each DISTANCE_NAMES entry. Index 0 (0 meters) sets no radius, so search
     * falls back to a city search unless the holder marks a nearby search.
     */
    static final int[] DISTANCES = {0, 500, 1000, 2000, 5000};

    /** 列表页筛选与检索的状态 */
    public static class StateHolder {
        public PoiResult poiResult;
        public PoiDetailInfo poiDetail;
        public Bundle searchBundle;
        public Bundle tmpBundle;
        public Bundle extBundle;
        public byte[] pbData;
        public String curKey;
        public String placeType;
        public String bussinessType;
        public String searchFrom;
        public String tmpDistrictName;
        public String tmpBusinessName;
        public String[] errorCorrection;
        public MapBound curSubwayBound;
        public int resultType;
        public int pageIndex;
        public int poiIndex;
        public int totalPoi;
        public int centerX;
        public int centerY;
        public int orgCenterX;
        public int orgCenterY;
        public int locX;
        public int locY;
        public boolean isNearBySearch;
        public boolean isForceSearch;
        public boolean isMapBoundSearch;
        public boolean isAddr;
        public boolean isFromPb;
        public boolean isHasSpinnerFilter;
        public boolean isAccFlags;
        public boolean isAccShowed;
        /**
         * cur* indices are the choices in effect, old* keep the previous choice, and tmp* copy the
         * latest selection. Within this class only the sort, distance and type indices are
         * changed.
         */
        public int curSortIndex;
        public int curDistanceIndex;
        public int curTypeIndex;
        public int curTypeOneLevelIndex;
        public int curTypeTwoLevelIndex;
        public int curScopeOneLevelIndex;
        public int curScopeTwoLevelIndex;
        public int oldSortIndex;
        public int oldDistanceIndex;
        public int oldTypeIndex;
        public int oldTypeOneLevelIndex;
        public int oldTypeTwoLevelIndex;
        public int oldScopeOneLevelIndex;
        public int oldScopeTwoLevelIndex;
        public int tmpSortIndex;
        public int tmpDistanceIndex;
        public int tmpTypeIndex;
        public int tmpTypeOneLevelIndex;
        public int tmpTypeTwoLevelIndex;
        public int tmpScopeOneLevelIndex;
        public int tmpScopeTwoLevelIndex;
        public int tmpSortIndex2;
        public int tmpDistanceIndex2;
        public int tmpTypeIndex2;
        public int tmpTypeOneLevelIndex2;
        public int tmpTypeTwoLevelIndex2;
        public int tmpScopeOneLevelIndex2;
        public int tmpScopeTwoLevelIndex2;
    }

    /** 筛选面板开合时告诉宿主（宿主据此挡住或放开列表） */
    public interface ComPlaceFilterListener {
        void pressedDialogShowing(boolean showing);
    }

    /**
     * Shared with the host and may be null; if it is, initPlaceFilterUI returns false, and
     * updateUI, resetTypeViewStatus and select return early.
     */
    public StateHolder mStateHolder;

    private final Button sortButton;
    private final Button distanceButton;
    private ComPlaceFilterListener listener;
    private ComPlaceFilterSearchWrapper searchWrapper;
    /**
     * Holds the open popup menu. showOptions sets it before showing the menu, and the menu's
     * dismiss listener clears it.
     */
    private PopupMenu showingMenu;

    public ComPlaceFilter(Context context, AttributeSet attrs) {
        // Inflation path: state and search wrapper stay null until the host sets mStateHolder and
        // calls setSearchWrapper.
        this(context, attrs, null, null);
    }

    public ComPlaceFilter(Context context, AttributeSet attrs, StateHolder stateHolder,
                          ComPlaceFilterSearchWrapper wrapper) {
        super(context, attrs);
        mStateHolder = stateHolder;
        searchWrapper = wrapper;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        sortButton = addButton(context);
        distanceButton = addButton(context);
        sortButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions(sortButton, SORT_NAMES, true);
            }
        });
        distanceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions(distanceButton, DISTANCE_NAMES, false);
            }
        });
    }

    private Button addButton(Context context) {
        Button b = new Button(context);
        // Zero width with weight 1 splits the bar's width evenly between the two buttons.
        addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return b;
    }

    public void setComPlaceFilterListener(ComPlaceFilterListener listener) {
        this.listener = listener;
    }

    public void setSearchWrapper(ComPlaceFilterSearchWrapper wrapper) {
        searchWrapper = wrapper;
    }

    /** 有检索状态与关键词时才有筛选条 */
    public boolean initPlaceFilterUI() {
        // A missing holder or a null or empty keyword means no filter bar; the method returns
        // false and changes nothing.
        if (mStateHolder == null || mStateHolder.curKey == null || mStateHolder.curKey.length() == 0) {
            return false;
        }
        mStateHolder.isHasSpinnerFilter = true;
        updateUI();
        return true;
    }

    public void updateUI() {
        if (mStateHolder == null) {
            return;
        }
        // clamp stops a bad index from throwing: an index of -1 or 7 shows the first label.
        sortButton.setText(SORT_NAMES[clamp(mStateHolder.curSortIndex, SORT_NAMES.length)]);
        distanceButton.setText(DISTANCE_NAMES[clamp(mStateHolder.curDistanceIndex, DISTANCE_NAMES.length)]);
    }

    /** 关键词变了：分类条件回到默认 */
    public void resetTypeViewStatus() {
        if (mStateHolder == null) {
            return;
        }
        // Sort and distance choices stay as they are. The type indices return to 0 in their
        // current and old slots, and in tmp for the top-level index.
        mStateHolder.curTypeIndex = mStateHolder.oldTypeIndex = mStateHolder.tmpTypeIndex = 0;
        mStateHolder.curTypeOneLevelIndex = mStateHolder.oldTypeOneLevelIndex = 0;
        mStateHolder.curTypeTwoLevelIndex = mStateHolder.oldTypeTwoLevelIndex = 0;
        updateUI();
    }

    public boolean isPlaceFilterShow() {
        return showingMenu != null;
    }

    public void hideFilterViews() {
        if (showingMenu != null) {
            // dismiss fires the listener set in showOptions, which clears showingMenu and tells
            // the host listener the menu closed.
            showingMenu.dismiss();
        }
    }

    private static int clamp(int index, int size) {
        // Out-of-range indices become 0; with size 5, both -1 and 5 give 0, while 3 gives 3.
        return index < 0 || index >= size ? 0 : index;
    }

    private void showOptions(View anchor, String[] names, final boolean sort) {
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        for (int i = 0; i < names.length; i++) {
            // Each item's id equals its position, so onMenuItemClick can pass it straight to
            // select as an array index.
            menu.getMenu().add(0, i, i, names[i]);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem item) {
                select(sort, item.getItemId());
                return true;
            }
        });
        menu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu m) {
                // Cleared here rather than in select, so closing the menu without a choice also
                // resets it.
                showingMenu = null;
                if (listener != null) {
                    listener.pressedDialogShowing(false);
                }
            }
        });
        // Stored before the host is told and the menu shown, so isPlaceFilterShow is already true
        // and hideFilterViews can close it.
        showingMenu = menu;
        if (listener != null) {
            listener.pressedDialogShowing(true);
        }
        menu.show();
    }

    /** 选中一项：记下新条件（旧条件留作回退），然后重新检索 */
    void select(boolean sort, int index) {
        StateHolder s = mStateHolder;
        if (s == null) {
            return;
        }
        if (sort) {
            // tmp also gets the new index: choosing 距离优先 sets cur and tmp to 1, and old keeps the
            // index that was current before.
            s.oldSortIndex = s.curSortIndex;
            s.curSortIndex = s.tmpSortIndex = index;
            ControlLogStatistics.getInstance().addArg("sort", index);
        } else {
            s.oldDistanceIndex = s.curDistanceIndex;
            s.curDistanceIndex = s.tmpDistanceIndex = index;
            // The log records the radius, not the index, so index 3 logs 2000.
            ControlLogStatistics.getInstance().addArg("distance", DISTANCES[index]);
        }
        // Both arguments are added before this log entry, which records the filter action.
        ControlLogStatistics.getInstance().addLog("PoiListPG.filter");
        updateUI();
        // updateUI runs first, so the button shows the new choice even when search sends nothing.
        search();
    }

    private void search() {
        StateHolder s = mStateHolder;
        // With no wrapper or keyword the method stops here, but the new indices are already
        // stored.
        if (searchWrapper == null || s.curKey == null) {
            return;
        }
        Map<String, Object> ext = new HashMap<String, Object>();
        ext.put("sort_rule", SORT_RULES[clamp(s.curSortIndex, SORT_RULES.length)]);
        int distance = DISTANCES[clamp(s.curDistanceIndex, DISTANCES.length)];
        int level = (int) MapInfoProvider.getMapInfo().getMapLevel();
        MapBound mapBound = MapInfoProvider.getMapInfo().getMapBound();
        // The city id comes from the last result's current city, or else from the city at the map
        // center.
        int cityId = s.poiResult != null && s.poiResult.getCurrentCity() != null
                ? s.poiResult.getCurrentCity().getCode() : MapInfoProvider.getMapInfo().getMapCenterCity();
        Point loc = new Point(s.locX, s.locY);
        // An area search runs when a radius is chosen or the holder marks a nearby search;
        // otherwise the search goes by city name.
        if (distance > 0 || s.isNearBySearch) {
            // A nearby search with no chosen radius uses 5000 meters.
            int r = distance > 0 ? distance : 5000;
            // A zero center coordinate falls back to the location coordinate, one axis at a time.
            int cx = s.centerX != 0 ? s.centerX : s.locX;
            int cy = s.centerY != 0 ? s.centerY : s.locY;
            // Square around the center: center (1000, 2000) with radius 500 gives corners (500,
            // 1500) and (1500, 2500).
            MapBound area = new MapBound(new Point(cx - r, cy - r), new Point(cx + r, cy + r));
            ext.put("distance", String.valueOf(r));
            // Page 0 restarts the results from the first page.
            searchWrapper.areaSearch(s.curKey, cityId, 0, level, area, mapBound, loc, ext);
        } else {
            // With no city in the result, the name sent is empty.
            String cityName = s.poiResult != null && s.poiResult.getCurrentCity() != null
                    ? s.poiResult.getCurrentCity().getName() : "";
            searchWrapper.oneSearch(s.curKey, cityName, 0, mapBound, level, loc, ext);
        }
    }
}

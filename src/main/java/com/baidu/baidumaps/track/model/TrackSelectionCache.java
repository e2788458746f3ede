package com.baidu.baidumaps.track.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the footprint list leaves for the pages after it and for its own return: its rows, the
 * chosen list position, the checked tab, and whether a rename or delete made the rows stale.
 */
public class TrackSelectionCache {
    private static final TrackSelectionCache INSTANCE = new TrackSelectionCache();

    private final List<Object> items = new ArrayList<Object>();
    private int selectedPosition;
    private int checkedTabId;
    private boolean needRefresh;

    public static TrackSelectionCache getInstance() {
        return INSTANCE;
    }

    /** A copy of the rows, so that the list's own changes don't reach the cache. */
    public List<Object> getItems() {
        return new ArrayList<Object>(items);
    }

    public void setItems(List<Object> rows) {
        items.clear();
        if (rows != null) {
            items.addAll(rows);
        }
    }

    /** The list position tapped, counted as the list counts it (its header first). */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setCheckedTabId(int checkedTabId) {
        this.checkedTabId = checkedTabId;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}

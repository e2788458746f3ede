/*
 * A square map cell at one zoom level, holding the cluster items returned for it; getKey
 * identifies the cell in ClusterManager.
 */
package com.baidu.baidumaps.track.map.click.cluster;

import java.util.ArrayList;
import java.util.List;

public class GridFragment {
    public ZoomLevel zoomLevel;
    public int column;
    public int row;
    public LoadState loadState = LoadState.NEW_DATA;

    public List<ClusterItem> items = new ArrayList<>();

    /**
     * The key has only column and row, e.g. "3_-2", so cells with the same indices at BUSINESS and
     * POINT share a key.
     */
    public String getKey() {
        return new StringBuffer().append(column).append("_").append(row).toString();
    }

    public enum LoadState {
        NORMAL, NEW_DATA
    }
}

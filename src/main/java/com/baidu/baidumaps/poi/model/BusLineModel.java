package com.baidu.baidumaps.poi.model;

import com.baidu.platform.comapi.search.BusDetailResult;

import java.util.List;

/**
 * A bus or subway line shown on the line pages: the line detail the search answered (and its
 * JSON for the line overlay), the stop the user chose, and where the page was opened from.
 */
public class BusLineModel {
    /** The line detail and its JSON, as the search answered them. */
    public BusDetailResult busDetailResult;
    public String detailJson;
    public int cityId;
    public String searchKey;
    /** The stop chosen on the line, and the one to focus on the map (-1: none). */
    public int stationIndex;
    public int focusStationIndex = -1;
    public boolean showWholeLine = true;
    public int poiIndex;
    public boolean fromBusline;
    public boolean fromMap;
    public boolean fromPoiList;
    /** The real-time bus hint of the line, in HTML. */
    public String rtbusTip;
    private BusDetailResult.OneLineInfo oneLineInfo;

    /** The line chosen, else the first line of the detail; null without a detail. */
    public BusDetailResult.OneLineInfo getOneLineInfo() {
        if (oneLineInfo != null) {
            return oneLineInfo;
        }
        if (busDetailResult != null && busDetailResult.getDetails() != null
                && !busDetailResult.getDetails().isEmpty()) {
            return busDetailResult.getDetails(0);
        }
        return null;
    }

    public void setOneLineInfo(BusDetailResult.OneLineInfo info) {
        oneLineInfo = info;
    }

    /** The chosen stop's name; null when there is no line or the index is outside it. */
    public String getStationName() {
        BusDetailResult.OneLineInfo line = getOneLineInfo();
        List<BusDetailResult.OneLineInfo.Station> stations = line == null ? null : line.getStations();
        if (stations == null || stationIndex < 0 || stationIndex >= stations.size()) {
            return null;
        }
        return stations.get(stationIndex).name;
    }

    public int getStationIndex() {
        return stationIndex;
    }

    public void setStationIndex(int index) {
        stationIndex = index;
    }

    public String getStrJson() {
        return detailJson;
    }

    public void setStrJson(String json) {
        detailJson = json;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public boolean isFromBusLine() {
        return fromBusline;
    }

    public void setFromBusLine(boolean fromBusLine) {
        this.fromBusline = fromBusLine;
    }
}

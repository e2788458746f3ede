/*
 * Holds the focused indoor building: its id, its floor list and a current floor that can change,
 * plus guide, search and type values.
 */
package com.baidu.platform.comapi.map;

/**
 * 聚焦的室内建筑：建筑 id、当前楼层、楼层列表等
 */
public class IndoorMapInfo {
    private final String buildingId;
    private String floorId;
    private final String[] floorList;
    private int idrguide;
    /**
     * Starts as an empty string, not null; idrguide and indoorType start at 0.
     */
    private String idrSearch = "";
    private int indoorType;

    public IndoorMapInfo(String buildingId, String floorId, String[] floorList) {
        this.buildingId = buildingId;
        this.floorId = floorId;
        this.floorList = floorList;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String[] getFloorList() {
        // Returns the array it holds, so changes made by the caller show here.
        return floorList;
    }

    public int getIdrguide() {
        return idrguide;
    }

    public String getIdrSearch() {
        return idrSearch;
    }

    public int getIndoorType() {
        return indoorType;
    }
}

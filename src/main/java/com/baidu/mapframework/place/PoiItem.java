package com.baidu.mapframework.place;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.List;

/**
 * 检索结果列表里的一个地点
 */
public class PoiItem {
    public String uid;
    public String name;
    public String addr;
    public int type;
    public Point pt;
    public int cityId;
    public String floorId;
    public String buildingId;
    public String telephone;
    public String distance;
    public int iconId;
    public String placeType;
    public int searchType;
    public int arrowAction;
    public Object template;
    public String startTime;
    public String endTime;
    public Object poiData;
    public int specialVehicle;
    public int viewType;
    public boolean isFavorite;
    public boolean isAddrPrecise;
    public int listShow;
    public int pano;
    public int mShowTemplet;
    public List<String> recReason;
    public int pageIndex;
    public String searchFrom;
    public int has_rtbus;
    public int rtbus_update_time;
    public String tip_rtbus;
    public String poi_type_text;
    public int bWanda;
    public PlaceItem place;
}

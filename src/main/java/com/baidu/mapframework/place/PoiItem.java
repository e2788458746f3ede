/*
 * Public-field data holder for one entry of a search result list, with no behaviour; all fields
 * default to null, zero or false until filled in.
 */
package com.baidu.mapframework.place;

import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.Template;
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
    public Template template;
    public String startTime;
    public String endTime;
    /**
     * poiData and mShowTemplet hold nested types of the PoiResult message alongside the flattened
     * fields above.
     */
    public PoiResult.Contents poiData;
    public int specialVehicle;
    public int viewType;
    public boolean isFavorite;
    public boolean isAddrPrecise;
    public int listShow;
    public int pano;
    public PoiResult.Contents.Show mShowTemplet;
    public List<String> recReason;
    public int pageIndex;
    public String searchFrom;
    public boolean has_rtbus;
    public int rtbus_update_time;
    public String tip_rtbus;
    public String poi_type_text;
    public String bWanda;
    /**
     * Merchant details as a PlaceItem. This stays null unless set, so check it before use.
     */
    public PlaceItem place;
}

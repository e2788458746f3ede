package com.baidu.baidumaps.track.controller;

import com.baidu.baidumaps.track.database.type.TrackRecordType;
import com.baidu.baidumaps.track.model.TrackStatData;

import java.util.List;

/**
 * The result of a footprint request. type: 3 = a page of the list, 5 = statistics (or, from the
 * map, a delete request for guid), 6 = a row deleted, 7 = a sync done, 8 = the unsynced count,
 * 9 = map grid fragments, 11 = a row renamed. status 0 is success, -4 an expired sign-in.
 */
public class ShopEvent {
    public int type;
    public int status;
    public String guid;
    public int count;
    public List<Object> dataList;
    public TrackRecordType recordType;
    public TrackStatData statData;
    public Object deletedModel;
    public Object changedItem;
    public Object extra;

    public ShopEvent(int type, int status) {
        this.type = type;
        this.status = status;
    }
}

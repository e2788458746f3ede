/*
 * Holds one saved place and its sync state, and converts it to and from a JSONObject so the
 * favorite stores can keep it. toJson writes each field under a short JSON key and fromJson reads
 * them back. actionType starts as ACTION_ADD and becomes synced or pending delete as the stores
 * act on the record.
 */
package com.baidu.platform.comapi.favorite;

import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个收藏的地点，带同步状态（见 getActionType）
 */
public class FavSyncPoi {
    /** 同步状态：新增待同步、删除待同步、已同步 */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_SYNCED = 3;

    public String poiId;
    public String poiName;
    public String content;
    public String poiJsonData;
    public String floorId;
    public String buildingId;
    public Point pt;
    public int cityid;
    public int poiType;
    public int poiStyle;
    public long addTime;
    /**
     * Package-private, so only code in this package can change the state; a new object starts as a
     * pending addition.
     */
    int actionType = ACTION_ADD;

    public int getActionType() {
        return actionType;
    }

    JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        // A null String field leaves its key out, since put with a null value removes the mapping;
        // fromJson then reads it back as null.
        o.put("uid", poiId);
        o.put("name", poiName);
        o.put("content", content);
        o.put("data", poiJsonData);
        o.put("floor", floorId);
        o.put("building", buildingId);
        // With no point, no x or y key is written, which is how fromJson knows to leave pt null.
        if (pt != null) {
            o.put("x", pt.getDoubleX());
            o.put("y", pt.getDoubleY());
        }
        o.put("city", cityid);
        o.put("type", poiType);
        o.put("style", poiStyle);
        o.put("time", addTime);
        o.put("action", actionType);
        return o;
    }

    static FavSyncPoi fromJson(JSONObject o) {
        if (o == null) {
            return null;
        }
        FavSyncPoi p = new FavSyncPoi();
        p.poiId = o.optString("uid", null);
        p.poiName = o.optString("name", null);
        p.content = o.optString("content", null);
        p.poiJsonData = o.optString("data", null);
        p.floorId = o.optString("floor", null);
        p.buildingId = o.optString("building", null);
        // pt is rebuilt only when x is present; missing numbers read as 0 and a missing action as
        // ACTION_ADD.
        if (o.has("x")) {
            p.pt = new Point(o.optDouble("x"), o.optDouble("y"));
        }
        p.cityid = o.optInt("city");
        p.poiType = o.optInt("type");
        p.poiStyle = o.optInt("style");
        p.addTime = o.optLong("time");
        p.actionType = o.optInt("action", ACTION_ADD);
        return p;
    }
}

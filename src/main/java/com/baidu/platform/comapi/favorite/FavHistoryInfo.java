/*
 * One place-search history entry that round-trips through JSON with short keys. Missing numeric or
 * boolean fields read back as 0 or false, and missing strings as null, except strHisExtraValue,
 * which falls back to empty.
 */
package com.baidu.platform.comapi.favorite;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条地点检索历史
 */
public class FavHistoryInfo {
    public int nID;
    public int nVersion;
    public int nActionType;
    public boolean bIsSync;
    public String strHisValue;
    /**
     * Starts empty, and fromJson also falls back to empty, so this field is null only if it is set
     * to null directly.
     */
    public String strHisExtraValue = "";
    public String uid;
    public String bid;
    public String fbid;
    public String addWord;
    public String addTimesec;
    public int sut;
    public String floorId;
    public String buildingId;

    /** 以检索词为键：历史以它记下（RouteUtils2），也以它为标题显示 */
    public String generateKey() {
        // A null search term gives the empty key.
        return strHisValue == null ? "" : strHisValue;
    }

    JSONObject toJson() throws JSONException {
        // put drops null string fields, and fromJson reads them back as null, or as empty for
        // extra.
        return new JSONObject().put("id", nID).put("ver", nVersion).put("action", nActionType).put("sync", bIsSync)
                .put("value", strHisValue).put("extra", strHisExtraValue).put("uid", uid).put("bid", bid)
                .put("fbid", fbid).put("word", addWord).put("time", addTimesec).put("sut", sut)
                .put("floor", floorId).put("building", buildingId);
    }

    static FavHistoryInfo fromJson(JSONObject o) {
        if (o == null) {
            return null;
        }
        FavHistoryInfo h = new FavHistoryInfo();
        h.nID = o.optInt("id");
        h.nVersion = o.optInt("ver");
        h.nActionType = o.optInt("action");
        h.bIsSync = o.optBoolean("sync");
        h.strHisValue = o.optString("value", null);
        h.strHisExtraValue = o.optString("extra", "");
        h.uid = o.optString("uid", null);
        h.bid = o.optString("bid", null);
        h.fbid = o.optString("fbid", null);
        h.addWord = o.optString("word", null);
        h.addTimesec = o.optString("time", null);
        h.sut = o.optInt("sut");
        h.floorId = o.optString("floor", null);
        h.buildingId = o.optString("building", null);
        return h;
    }
}

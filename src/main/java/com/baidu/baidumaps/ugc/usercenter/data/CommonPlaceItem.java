package com.baidu.baidumaps.ugc.usercenter.data;

import com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A common place (home or company) as the address sync sends and receives it: its type, address,
 * point, poi uid, and whether it changed here since the last sync.
 */
public class CommonPlaceItem {
    private String type;
    private String address;
    private String geo;
    private String uid;
    private boolean changed;

    public CommonPlaceItem(String type, String address, String geo, String uid, boolean changed) {
        this.type = type;
        this.address = address;
        this.geo = geo;
        this.uid = uid;
        this.changed = changed;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getGeo() {
        return geo;
    }

    public String getUid() {
        return uid;
    }

    public boolean isChanged() {
        return changed;
    }

    private static CommonPlaceItem of(String type, CommonPlaceManager.CommonPlaceItem place, boolean changed) {
        if (place == null || place.addr == null) {
            return null;
        }
        return new CommonPlaceItem(type, place.addr, place.geo, place.uid, changed);
    }

    /** The saved home as a sync item, null when no home is saved. */
    public static CommonPlaceItem getHome(boolean changed) {
        return of("home", CommonPlaceManager.getInstance().getHome(), changed);
    }

    public static CommonPlaceItem getCompany(boolean changed) {
        return of("company", CommonPlaceManager.getInstance().getCompany(), changed);
    }

    /** How many places the sync carries. */
    public static int getSyncCount(List<CommonPlaceItem> items) {
        int count = 0;
        if (items != null) {
            for (CommonPlaceItem item : items) {
                if (item != null) {
                    count++;
                }
            }
        }
        return count;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("address", address);
            json.put("geo", geo);
            json.put("uid", uid);
            json.put("changed", changed ? 1 : 0);
        } catch (JSONException e) {
            // the fields are plain values
        }
        return json;
    }

    public static CommonPlaceItem fromJson(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        return new CommonPlaceItem(json.optString("type", null), json.optString("address", null),
                json.optString("geo", null), json.optString("uid", null), json.optInt("changed", 0) == 1);
    }
}

/*
 * Stores each of home and company as the text of one JSON object under its own preference key, and
 * the other addresses as the text of a JSON array under "user_addresses". Every getter reads and
 * parses the preferences again and every setter writes with apply, so nothing is cached between
 * calls. A returned item is a fresh object and changes to it are kept only when it is passed back
 * to a setter. The single-field setters read the stored item, change one field and write the whole
 * item back.
 */
package com.baidu.baidumaps.ugc.commonplace;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's common places, kept in the "common_place" preferences: home, company and the other
 * addresses the user saved. A place's geo is its map point as "x,y".
 */
public class CommonPlaceManager {
    private static final String PREFS = "common_place";
    /**
     * Created on first use by getInstance from the app context; guarded by that method's lock.
     */
    private static CommonPlaceManager instance;

    private final SharedPreferences prefs;

    /** One common place: its name, its address text, its point as "x,y" and its poi uid. */
    public static class CommonPlaceItem {
        public String name;
        public String addr;
        public String geo;
        public String uid;

        public CommonPlaceItem(String addr, String geo) {
            this.addr = addr;
            this.geo = geo;
        }

        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("name", name);
            json.put("addr", addr);
            json.put("geo", geo);
            json.put("uid", uid);
            return json;
        }

        /**
         * The null defaults keep absent keys null. JSONObject.put drops a key whose value is null,
         * so a null field written by toJson also comes back null here.
         */
        static CommonPlaceItem fromJson(JSONObject json) {
            CommonPlaceItem item = new CommonPlaceItem(json.optString("addr", null), json.optString("geo", null));
            item.name = json.optString("name", null);
            item.uid = json.optString("uid", null);
            return item;
        }

        /** The point of the geo text, null when it has none. */
        public Point getPoint() {
            if (TextUtils.isEmpty(geo)) {
                return null;
            }
            String[] parts = geo.split(",");
            if (parts.length != 2) {
                return null;
            }
            try {
                return new Point(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    private CommonPlaceManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized CommonPlaceManager getInstance() {
        if (instance == null) {
            instance = new CommonPlaceManager(MapSdk.getAppContext());
        }
        return instance;
    }

    /**
     * A missing key and text that is not a JSON object both give null, so callers cannot tell the
     * two apart.
     */
    private CommonPlaceItem load(String key) {
        String text = prefs.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            return CommonPlaceItem.fromJson(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A null item removes the key, which is how a slot is cleared. With apply, the in-memory
     * preferences show the change at once and the disk write follows later.
     */
    private void save(String key, CommonPlaceItem item) {
        if (item == null) {
            prefs.edit().remove(key).apply();
            return;
        }
        try {
            prefs.edit().putString(key, item.toJson().toString()).apply();
        } catch (JSONException e) {
            // fields of a place are plain strings
        }
    }

    /**
     * Never null; the empty item lets the single-field setters fill one field of a place that is
     * not yet set.
     */
    private CommonPlaceItem loadOrEmpty(String key) {
        CommonPlaceItem item = load(key);
        return item != null ? item : new CommonPlaceItem(null, null);
    }

    /** The home place; an empty item (null fields) when no home is set. */
    public CommonPlaceItem getHome() {
        return loadOrEmpty("home");
    }

    public CommonPlaceItem getCompany() {
        return loadOrEmpty("company");
    }

    public void setHome(CommonPlaceItem item) {
        save("home", item);
    }

    public void setCompany(CommonPlaceItem item) {
        save("company", item);
    }

    /**
     * Keeps the stored name, geo and uid and changes only the address.
     */
    public void setHomeAddress(String addr) {
        CommonPlaceItem item = loadOrEmpty("home");
        item.addr = addr;
        save("home", item);
    }

    public void setHomeUid(String uid) {
        CommonPlaceItem item = loadOrEmpty("home");
        item.uid = uid;
        save("home", item);
    }

    public void setCompanyAddress(String addr) {
        CommonPlaceItem item = loadOrEmpty("company");
        item.addr = addr;
        save("company", item);
    }

    public void setCompanyUid(String uid) {
        CommonPlaceItem item = loadOrEmpty("company");
        item.uid = uid;
        save("company", item);
    }

    /**
     * A place counts as set only when addr is non-empty; geo and uid play no part here.
     */
    private static boolean isSet(CommonPlaceItem item) {
        return item != null && !TextUtils.isEmpty(item.addr);
    }

    /** True when both home and company are set. */
    public boolean hasCommonPlace() {
        // Gives false when only one of the two is set.
        return isSet(load("home")) && isSet(load("company"));
    }

    public RoutePlanNode2 getHomeNode() {
        return toNode(load("home"));
    }

    public RoutePlanNode2 getCompanyNode() {
        return toNode(load("company"));
    }

    /**
     * Needs both a non-empty addr and a geo that parses; the node is named by the addr text, not
     * by the item's name.
     */
    private static RoutePlanNode2 toNode(CommonPlaceItem item) {
        if (!isSet(item) || item.getPoint() == null) {
            return null;
        }
        RoutePlanNode2 node = new RoutePlanNode2();
        node.setName(item.addr);
        node.setPoint(item.getPoint());
        return node;
    }

    /** The other saved addresses, in the order they were added. */
    public CommonPlaceItem[] getUserAddresses() {
        List<CommonPlaceItem> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString("user_addresses", "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(CommonPlaceItem.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // a broken list counts as empty
        }
        return list.toArray(new CommonPlaceItem[0]);
    }

    public boolean hasUserAddresses() {
        // Parses the whole list just to count it.
        return getUserAddresses().length > 0;
    }

    /**
     * Appends at the end, which keeps the insertion order. Nothing checks for duplicates, so
     * adding the same place twice stores it twice.
     */
    public void addUserAddress(CommonPlaceItem item) {
        try {
            JSONArray array = new JSONArray(prefs.getString("user_addresses", "[]"));
            array.put(item.toJson());
            prefs.edit().putString("user_addresses", array.toString()).apply();
        } catch (JSONException e) {
            // fields of a place are plain strings
        }
    }
}

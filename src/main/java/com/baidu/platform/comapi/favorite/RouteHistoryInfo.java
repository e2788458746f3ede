/*
 * Holds one route search history entry, with start, end and through nodes and the city, and
 * converts it to and from JSON for the history store.
 */
package com.baidu.platform.comapi.favorite;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条路线检索历史：起点、终点、途经点与当时的城市
 */
public class RouteHistoryInfo {
    public FavNode startNode;
    public FavNode endNode;
    public FavNode throughNode;
    public int curCityId;

    /** 以起点、途经点、终点的名称为键 */
    public String generateKey() {
        // A missing node or name counts as empty: start A, no through node and end B give A||B.
        return name(startNode) + "|" + name(throughNode) + "|" + name(endNode);
    }

    private static String name(FavNode n) {
        return n == null || n.name == null ? "" : n.name;
    }

    JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        // A null node leaves its key out, so fromJson reads it back as null through optJSONObject.
        o.put("start", startNode == null ? null : startNode.toJson());
        o.put("end", endNode == null ? null : endNode.toJson());
        o.put("through", throughNode == null ? null : throughNode.toJson());
        o.put("city", curCityId);
        return o;
    }

    static RouteHistoryInfo fromJson(JSONObject o) {
        if (o == null) {
            return null;
        }
        RouteHistoryInfo r = new RouteHistoryInfo();
        r.startNode = FavNode.fromJson(o.optJSONObject("start"));
        r.endNode = FavNode.fromJson(o.optJSONObject("end"));
        r.throughNode = FavNode.fromJson(o.optJSONObject("through"));
        r.curCityId = o.optInt("city");
        return r;
    }
}

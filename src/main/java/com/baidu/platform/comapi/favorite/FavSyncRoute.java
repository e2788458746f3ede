/*
 * Holds one saved route: start and end nodes, path type, name, the encoded route result and its
 * sync state. The build helpers fill it from a route result message and store the message bytes as
 * Base64 under pb_fav in routeJsonData. The route store uses sameRoute to tell whether two records
 * are the same route. toJson and fromJson carry every field through the store, with the nested
 * nodes written as JSON objects.
 */
package com.baidu.platform.comapi.favorite;

import android.util.Base64;

import com.google.protobuf.micro.MessageMicro;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条收藏的路线：起终点、方式与偏好、路线数据（"pb_fav" 为路线结果的 Base64），带同步状态
 */
public class FavSyncRoute {
    /** 路线方式：驾车、公交、步行、骑行 */
    public static final int PATH_CAR = 0;
    public static final int PATH_BUS = 1;
    public static final int PATH_WALK = 2;
    public static final int PATH_BIKE = 3;

    /**
     * Both nodes exist from construction so build can write into them; fromJson replaces them with
     * whatever FavNode.fromJson returns.
     */
    public FavNode startNode = new FavNode();
    public FavNode endNode = new FavNode();
    public String routeName;
    public String routeJsonData;
    public int busId;
    public int busType;
    public int pathType;
    public int planKind;
    public int userPrefer;
    public int cityId;
    public boolean bHaveData;
    public long addTime;
    int actionType = FavSyncPoi.ACTION_ADD;

    public int getActionType() {
        return actionType;
    }

    public void buildFavCarRouteFromRoute(MessageMicro cars, int startType, int endType, String startName,
                                          String endName, int startCityId, String name) {
        build(PATH_CAR, cars, startType, endType, startName, endName, startCityId, name);
    }

    public void buildFavFootRouteFromRoute(MessageMicro walkPlan, int startType, int endType, String startName,
                                           String endName, String name) {
        // Walk and bike routes pass 0 as the city, so startNode.cityId and cityId both end up 0.
        build(PATH_WALK, walkPlan, startType, endType, startName, endName, 0, name);
    }

    public void buildFavBikeRouteFromRoute(MessageMicro bikePlan, int startType, int endType, String startName,
                                           String endName, String name) {
        build(PATH_BIKE, bikePlan, startType, endType, startName, endName, 0, name);
    }

    /**
     * Overwrites the path type, node types and names, the start city and the name; endNode.cityId,
     * busId and the other plan fields keep their previous values.
     */
    private void build(int path, MessageMicro result, int startType, int endType, String startName,
                       String endName, int startCityId, String name) {
        pathType = path;
        startNode.type = startType;
        startNode.name = startName;
        startNode.cityId = startCityId;
        endNode.type = endType;
        endNode.name = endName;
        cityId = startCityId;
        // With no name, the two place names are joined: start A and end B give A→B, and a null
        // name appears as the text null.
        routeName = name != null ? name : startName + "→" + endName;
        // bHaveData ends true only when a result was given and its encoding was stored; with no
        // result, routeJsonData keeps its old value.
        bHaveData = result != null;
        if (result != null) {
            try {
                // NO_WRAP keeps the Base64 on one line, so the whole encoding is a single JSON
                // string value under pb_fav.
                routeJsonData = new JSONObject().put("pb_fav",
                        Base64.encodeToString(result.toByteArray(), Base64.NO_WRAP)).toString();
            } catch (JSONException e) {
                routeJsonData = null;
                bHaveData = false;
            }
        }
    }

    /** 判断两条收藏是不是同一条：方式、起终点名称 */
    boolean sameRoute(FavSyncRoute o) {
        // Besides path type and the two node names, busId must match too; a null node counts as a
        // null name, and two null names match.
        return o != null && o.pathType == pathType && eq(name(startNode), name(o.startNode))
                && eq(name(endNode), name(o.endNode)) && busId == o.busId;
    }

    private static String name(FavNode n) {
        return n == null ? null : n.name;
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        // A null node leaves its key out, because put with null removes it, so fromJson gets null
        // from optJSONObject.
        o.put("start", startNode == null ? null : startNode.toJson());
        o.put("end", endNode == null ? null : endNode.toJson());
        o.put("name", routeName);
        o.put("data", routeJsonData);
        o.put("bus_id", busId);
        o.put("bus_type", busType);
        o.put("path", pathType);
        o.put("plan", planKind);
        o.put("prefer", userPrefer);
        o.put("city", cityId);
        o.put("has_data", bHaveData);
        o.put("time", addTime);
        o.put("action", actionType);
        return o;
    }

    static FavSyncRoute fromJson(JSONObject o) {
        if (o == null) {
            return null;
        }
        FavSyncRoute r = new FavSyncRoute();
        // Missing numbers read as 0, a missing has_data as false and a missing action as
        // ACTION_ADD.
        r.startNode = FavNode.fromJson(o.optJSONObject("start"));
        r.endNode = FavNode.fromJson(o.optJSONObject("end"));
        r.routeName = o.optString("name", null);
        r.routeJsonData = o.optString("data", null);
        r.busId = o.optInt("bus_id");
        r.busType = o.optInt("bus_type");
        r.pathType = o.optInt("path");
        r.planKind = o.optInt("plan");
        r.userPrefer = o.optInt("prefer");
        r.cityId = o.optInt("city");
        r.bHaveData = o.optBoolean("has_data");
        r.addTime = o.optLong("time");
        r.actionType = o.optInt("action", FavSyncPoi.ACTION_ADD);
        return r;
    }
}

package com.baidu.platform.comapi.newsearch.params.routeplan;

import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A start, end or via node of a route request. toJson gives the text the request sends for it
 * ("sn", "en", way points).
 */
public class RoutePlanNode2 {
    private RoutePlanNodeType type;
    private String name;
    private Point point;
    private String uid;
    private String cityId;
    private String indoorId;

    public void setType(RoutePlanNodeType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getIndoorId() {
        return indoorId;
    }

    public void setIndoorId(String indoorId) {
        this.indoorId = indoorId;
    }

    /**
     * Without a type, a node with a point is sent as a location and one without as a keyword.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            RoutePlanNodeType t = type != null ? type
                    : (point != null ? RoutePlanNodeType.LOCATION : RoutePlanNodeType.KEYWORD);
            json.put("type", t.getValue());
            if (name != null) {
                json.put("name", name);
            }
            if (point != null) {
                json.put("x", point.getIntX());
                json.put("y", point.getIntY());
            }
            if (uid != null && uid.length() > 0) {
                json.put("uid", uid);
            }
            if (cityId != null && cityId.length() > 0) {
                json.put("cityid", cityId);
            }
            if (indoorId != null && indoorId.length() > 0) {
                json.put("indoor", indoorId);
            }
        } catch (JSONException e) {
            // keys are fixed strings and values are plain, so put does not throw here
        }
        return json.toString();
    }
}

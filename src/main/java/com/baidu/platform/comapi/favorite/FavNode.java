/*
 * One route point, serialised to JSON with the point split into x and y numbers and rebuilt from
 * them.
 */
package com.baidu.platform.comapi.favorite;

import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路线收藏与路线历史里的一个点：名称、坐标、城市、uid、类型、楼层
 */
public class FavNode {
    public String name;
    public Point pt;
    public int cityId;
    public String uId;
    public int type;
    public String floor;
    public String buildingId;

    JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("name", name);
        // Without pt, neither coordinate is written, and fromJson relies on the missing x to leave
        // pt null.
        if (pt != null) {
            o.put("x", pt.getDoubleX());
            o.put("y", pt.getDoubleY());
        }
        o.put("city", cityId);
        o.put("uid", uId);
        o.put("type", type);
        o.put("floor", floor);
        o.put("building", buildingId);
        return o;
    }

    static FavNode fromJson(JSONObject o) {
        if (o == null) {
            return null;
        }
        FavNode n = new FavNode();
        n.name = o.optString("name", null);
        // Only x is checked. If y is absent, optDouble gives NaN, so a stored x of 5 alone yields
        // the point (5, NaN).
        if (o.has("x")) {
            n.pt = new Point(o.optDouble("x"), o.optDouble("y"));
        }
        // A missing city or type reads back as 0.
        n.cityId = o.optInt("city");
        n.uId = o.optString("uid", null);
        n.type = o.optInt("type");
        n.floor = o.optString("floor", null);
        n.buildingId = o.optString("building", null);
        return n;
    }
}

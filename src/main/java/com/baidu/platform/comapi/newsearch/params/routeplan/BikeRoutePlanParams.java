/*
 * Builds the GET query string for a cycling route plan. The caller creates it with the start and
 * end nodes and may then set city IDs, a bound, a zoom level, waypoints and extra pairs through
 * applyParams. Last, build writes all of this into a SearchRequest and returns its string form.
 * Waypoints take the start city ID at the moment they are added, so setStartCityId must be called
 * before addWaypoints for that ID to reach them. Extra pairs are written after the standard keys
 * and before the fixed version and format keys.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 骑行路线规划
 */
public class BikeRoutePlanParams extends BaseRoutePlanParams {

    /**
     * 起点。此参数为必传
     */
    private RoutePlanNode2 startNode;

    /**
     * 终点。此参数为必传
     */
    private RoutePlanNode2 endNode;

    /**
     * 起点城市ID
     */
    private String startCityId;

    /**
     * 终点城市ID
     */
    private String endCityId;

    /**
     * 可选参数。检索城市ID
     */
    private String cityId;

    /**
     * 最大结果数
     */
    private int maxResults = 20;

    /**
     * 途经点列表
     */
    private List<RoutePlanNode2> waypoints = new LinkedList<RoutePlanNode2>();

    /**
     * 搜索范围
     */
    private MapBound bound;

    /**
     * 有效值：(0,21)，表示地图缩放级别
     */
    private int zoomLevel;

    /**
     * Extra keys collected by applyParams. Repeated calls merge, and a later value for the same
     * key replaces the earlier one.
     */
    private Map<String, Object> customParams = new HashMap<String, Object>();

    public BikeRoutePlanParams(RoutePlanNode2 startNode, RoutePlanNode2 endNode) {
        // Both endpoints are needed because build calls toJson on them without null checks.
        if (startNode == null || endNode == null) {
            throw new NullPointerException();
        }
        this.startNode = startNode;
        this.endNode = endNode;
    }

    /**
     * 设置终点城市ID
     */
    public void setEndCityId(String cityId) {
        this.endCityId = cityId;
    }

    /**
     * 设置起点城市ID
     */
    public void setStartCityId(String cityId) {
        this.startCityId = cityId;
    }

    /**
     * 设置城市ID
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    @Override
    public void applyParams(Map<String, Object> param) {
        if (param != null) {
            super.applyParams(param);
            // The caller's pairs are copied into customParams, so keys added to that map
            // afterwards do not reach the request.
            customParams.putAll(param);
        }
    }

    public void setBound(MapBound bound) {
        // The first bound is kept as given. Later calls copy their corner points into that same
        // object, so the MapBound passed first is changed by every later call.
        if (this.bound == null) {
            this.bound = bound;
        } else {
            this.bound.leftBottomPt.setTo(bound.leftBottomPt);
            this.bound.rightTopPt.setTo(bound.rightTopPt);
        }
    }

    /**
     * 设置地图的缩放级别 <br>
     * 取值范围(0,21)
     *
     * @param zoom 缩放级别
     */
    public void setZoomLevel(int zoom) {
        // Only 1 to 20 is accepted; any other value leaves the previous level, for example
        // setZoomLevel(21) keeps it. A level of 0 means unset, and build then omits "l".
        if (zoom > 0 && zoom < 21)
            this.zoomLevel = zoom;
    }

    /**
     * 添加途经点
     *
     * @param nodes 途经点
     */
    public void addWaypoints(List<RoutePlanNode2> nodes) {
        // Every incoming node has its city ID overwritten with the current startCityId, which may
        // still be null, before the list is appended. The caller's node objects are changed.
        int length = nodes.size();
        for (int i = 0; i < length; i++) {
            nodes.get(i).setCityId(startCityId);
        }
        waypoints.addAll(nodes);
    }

    @Override
    public String build(SearchUrlProvider urlProvider) {
        SearchRequest request = new SearchRequest(urlProvider.getRoutePlanByBikeUrl());
        request.addParam("qt", "cycleplan");
        request.addParam("ie", "utf-8");
        request.addParam("sn", startNode.toJson());
        request.addParam("en", endNode.toJson());


        // 途经点参数
        JSONArray wpJsonArray = new JSONArray();
        // Each waypoint's JSON text is parsed back into a JSONObject so that the array holds
        // objects rather than quoted strings. A node whose text fails to parse is logged and
        // skipped, and the rest are kept. With no waypoints, "wp" is sent as "[]".
        for (int i = 0; i < waypoints.size(); i++) {
            try {
                RoutePlanNode2 node = waypoints.get(i);
                JSONObject data = new JSONObject(node.toJson());
                if (data != null) {
                    wpJsonArray.put(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (wpJsonArray != null) {
            request.addParam("wp", wpJsonArray.toString());
        }

        // A city ID takes precedence. When it is set, neither bound nor zoom level is sent;
        // otherwise "b" and "l" are each sent only if they were set.
        if (!TextUtils.isEmpty(cityId)) {
            request.addParam("c", cityId);
        } else {
            if (bound != null) {
                request.addParam("b", bound.toQuery());
            }
            if (zoomLevel > 0) {
                request.addIntParam("l", zoomLevel);
            }
        }

        if (!TextUtils.isEmpty(startCityId)) {
            request.addParam("sc", startCityId);
        }

        if (!TextUtils.isEmpty(endCityId)) {
            request.addParam("ec", endCityId);
        }

        // Custom pairs go in after the standard keys and before version, "lrn" and the rp_ keys.
        if (!customParams.isEmpty()) {
            for (Map.Entry<String, Object> entry : customParams.entrySet()) {
                request.addObjectParam(entry.getKey(), entry.getValue());
            }
        }
        request.addIntParam("version", 4);
        // maxResults starts at 20 and has no setter in this class, so "lrn" goes out as 20.
        if (maxResults > 0) {
            request.addIntParam("lrn", maxResults);
        }

        request.addIntParam("rp_version", 1);
        request.addParam("rp_format", "pb");
        request.addIntParam("rp_oue", 1);

        request.setCache(true);
        request.setUseMmproxy(false);
        request.setDataFormat(SearchRequest.DataFormat.PROTOBUF);
        request.setHttpMethod(SearchRequest.HttpMethod.GET);
        request.setMonitorAction(208);
        return request.toString();
    }
}

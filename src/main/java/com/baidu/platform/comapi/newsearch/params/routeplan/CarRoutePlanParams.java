/*
 * Collects a car route request (start and end nodes, an optional strategy, a city id or map bound
 * and zoom, via points and loose extra parameters) and turns it into a protobuf GET request string
 * for the car route-plan URL. Callers construct it with both endpoints, fill in options through
 * setters or applyParams, then call build, which reads every field at that moment. applyParams
 * takes "tick" and "extinfo" out of the map and copies the remaining entries into extraParams2,
 * which build appends as they are. It also stamps tick with the current time when none was given.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchRequest.DataFormat;
import com.baidu.platform.comapi.newsearch.SearchRequest.HttpMethod;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 车型路线规划参数
 *
 */
public class CarRoutePlanParams extends BaseRoutePlanParams {

    private RoutePlanNode2 startNode;
    private RoutePlanNode2 endNode;
    private RouteStrategy strategy;
    private int resultCount = 20;
	/** 城市id，为空时使用mapbound和zoomlevel */
    private String cityId;
    private int zoomLevel;
    private MapBound bound;
    private boolean cacheEnabled = true;
    private List<RoutePlanNode2> viaPoints = new LinkedList<RoutePlanNode2>();
    private long tick;
    private String startCityId;
    private String endCityId;
    
    /**
     * Map entries from applyParams that build adds to the request as they are, after the fixed
     * keys.
     */
    private Map<String, Object> extraParams2 = new HashMap<String, Object>();
    
    private int extInfo;
    
    private int traffic;
    
    /**
     * 构造函数
     *
     * @param start 起点参数
     * @param end   终点参数
     */
    public CarRoutePlanParams(RoutePlanNode2 start, RoutePlanNode2 end) {
        // build serialises both nodes without a check, so a missing endpoint fails here instead of
        // at build time.
        if (start == null || end == null) {
            throw new NullPointerException();
        }

        startNode = start;
        endNode = end;
    }

    /**
     * 设置路线规划策略
     *
     * @param strategy 策略值
     */
	public void setStrategy(RouteStrategy strategy) {
        this.strategy = strategy;
    }
	
	/**
	 * 设置终点城市id
	 */
	public void setEndCityId(String cityId){
		this.endCityId = cityId;
	}
	
	/**
	 * 设置起点城市id
	 */
	public void setStartCityId(String cityId){
		this.startCityId = cityId;
	}
	

	/**
	 * 设置目标城市id
	 */
	public void setCityId(String cityId){
		this.cityId = cityId;
	}
	
	/** Via points, in order; null adds none. */
	public void addViaPoints(List<RoutePlanNode2> nodes) {
		if (nodes != null) {
			viaPoints.addAll(nodes);
		}
	}

	public void setTraffic(int traffic) {
		this.traffic = traffic;
	}
    
	/**
	 * 设置地图边界
	 */
    public void setBound(MapBound bound){
    	// The first bound is stored by reference. Later calls copy their corner points into that
    	// same object, so the MapBound passed first is changed by every later call.
    	if(this.bound == null) {
    		this.bound = bound;
    	} else {
    		this.bound.leftBottomPt.setTo(bound.leftBottomPt);
            this.bound.rightTopPt.setTo(bound.rightTopPt);
    	}
    	
    }
    
    /**
     * 设置地图层级
     */
	public void setZoomLevel(int zoomLevel) {
        // Only 1 to 20 are accepted; other values are ignored and the previous value stays. The
        // initial 0 means unset, and build then leaves out "l".
        if (zoomLevel > 0 && zoomLevel < 21) {
        	this.zoomLevel = zoomLevel;
        }
    }
	
	/**
	 * 设置是否使用缓存
	 */
	public void setCacheEnabled(boolean b){
		cacheEnabled = b;
	}
	
	public void setTick(long tick) {
        this.tick = tick;
    }
	
	public void setExtInfo(int extInfo) {
		this.extInfo = extInfo;
	}
	
	@Override
    public void applyParams(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        
        super.applyParams(params);
        
        addDefaultParams(params);
        
        // A value that is not a Long (an Integer, for example) fails the cast and is ignored. The
        // key is removed either way, so it is never forwarded as an extra parameter.
        if (params.containsKey("tick")){
        	try{
        		setTick((Long)params.get("tick"));
        	}
        	catch (Exception e){
        	}
        	params.remove("tick");
        }
        
        // Falls back to the current time in milliseconds, so after applyParams with a non-null
        // map, build always sends a tick.
        if (tick == 0){
        	setTick(System.currentTimeMillis());
        }
        
        if (params.containsKey("extinfo")){
        	try{
        		setExtInfo((Integer)params.get("extinfo"));
        	}
        	catch (Exception e){
        	}
        	params.remove("extinfo");
        }
        
        // This copy runs after tick and extinfo are removed but before route_traffic is, so
        // route_traffic is also kept here and added again among the extras.
        extraParams2.putAll(params);
        
        if(params.containsKey("route_traffic")){
        	// Unlike the tick and extinfo casts, this cast is not wrapped in a try, so a
        	// non-Integer value throws out of applyParams.
        	setTraffic((Integer)params.get("route_traffic"));
        	params.remove("route_traffic");
        }
    }
	
	@Override
    public String build(SearchUrlProvider urlProvider) {
        SearchRequest baseParams = new SearchRequest(urlProvider.getRoutePlanByMCarUrl());

        baseParams.addParam("qt", "cars");
        baseParams.addParam("ie", "utf-8");

        // 路线规划策略
        if (strategy != null) {
        	baseParams.addParam("sy", strategy.getValue());
        }
        
        // 起点参数
        baseParams.addParam("sn", startNode.toJson());
        // 终点参数
        baseParams.addParam("en", endNode.toJson());
        // 城市id
        if(!TextUtils.isEmpty(cityId)){
        	// An explicit city id takes priority; bound and zoom level are sent only when no city
        	// id is set.
        	baseParams.addParam("c", cityId);
        }else{
        	if(bound != null){
        		baseParams.addParam("b", bound.toQuery());
        	}
        	if(zoomLevel > 0){
        		baseParams.addIntParam("l", zoomLevel);
        	}
        }
        
        if(!TextUtils.isEmpty(startCityId)){
        	baseParams.addParam("sc", startCityId);
        }
        
        if(!TextUtils.isEmpty(endCityId)){
        	baseParams.addParam("ec", endCityId);
        }
        
        // 返回多少条
        if (resultCount > 0) {
        	baseParams.addIntParam("lrn", resultCount);
        }
        
        if (tick != 0){
            // The millisecond tick is sent through the double-valued parameter method.
            baseParams.addDoubleParam("tick", tick);
        }
        
        if(traffic != 0) {
        	baseParams.addIntParam("route_traffic", traffic);
        }
        
			baseParams.addIntParam("mrs", 1);

        // 途径点
        if (!viaPoints.isEmpty()) {
            org.json.JSONArray wp = new org.json.JSONArray();
            for (RoutePlanNode2 node : viaPoints) {
                try {
                    wp.put(new org.json.JSONObject(node.toJson()));
                } catch (org.json.JSONException e) {
                    // a via point that gives no JSON is left out
                }
            }
            baseParams.addParam("wp", wp.toString());
        }
        
        // Extras come from a HashMap, so the order they are added in is not fixed. They are added
        // after the built-in keys above.
        if(!extraParams2.isEmpty()) {
    		Set<Entry<String, Object>> entryset = extraParams2.entrySet();
    		Iterator<Entry<String, Object>> iterator = entryset.iterator();
			while (iterator.hasNext()) {
				Map.Entry<java.lang.String, java.lang.Object> entry = iterator.next();
				baseParams.addObjectParam(entry.getKey(), entry.getValue());
			}
    	}
        
        baseParams.addIntParam("version", 6);
        
 		baseParams.addIntParam("rp_version", 1);
 		baseParams.addParam("rp_format", "pb");

 		baseParams.addIntParam("rp_oue", 1);
 		
 		// The extras are already added at this point, so "mobile" is used only when they did not
 		// supply an rp_filter.
 		if (TextUtils.isEmpty(baseParams.getParam("rp_filter"))) {
 			
 			baseParams.addParam("rp_filter", "mobile");
 		}
 		
 		// Caching follows setCacheEnabled, which defaults to true.
 		baseParams.setCache(cacheEnabled);
 		baseParams.setUseMmproxy(false);
 		
        baseParams.setDataFormat(DataFormat.PROTOBUF);
        baseParams.setHttpMethod(HttpMethod.GET);
        baseParams.setMonitorAction(207);
        return baseParams.toString();
    }
}

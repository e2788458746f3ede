/*
 * Builds a single traffic-condition request for several routes at once. The constructor packs each
 * map's "sn" and "en" nodes and its "label" into a JSON array, and build sends that array as
 * "ods". applyParams reads tick, lrn, sc, ec, route_traffic and sy from a map into fields and
 * silently skips values of the wrong type. build then writes those fields, plus fixed keys, into
 * an uncached protobuf GET request. No map entries are removed or forwarded as extras.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

import android.text.TextUtils;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchRequest.DataFormat;
import com.baidu.platform.comapi.newsearch.SearchRequest.HttpMethod;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteTrafficParams extends BaseRoutePlanParams {
	private String keyword;
	/**
	 * Defaults to LESS_TIME, so "sy" is sent even when no strategy is set.
	 */
	private RouteStrategy strategy = RouteStrategy.LESS_TIME;
	private int resultCount = 20;

	private String startCityId;
	private String endCityId;
	private long tick;
	private int routeTraffic;

	public RouteTrafficParams(List<Map<String, Object>> params) {
		// A null or empty list leaves keyword null.
		if (params == null || params.isEmpty()) {
			return;
		}

		JSONArray array = new JSONArray();
		for (Map<String, Object> param : params) {
			JSONObject object = new JSONObject();
			// A missing key, a value that is not a RoutePlanNode2, or node JSON that fails to
			// parse only drops that field. The object is still appended, so a map with none of the
			// keys adds {}. Two maps give an array such as
			// [{"sn":{...},"en":{...},"label":...},{...}].
			if (param.containsKey("sn")) {
				try {
					object.put("sn", new JSONObject(((RoutePlanNode2) param.get("sn")).toJson()));
				} catch (Exception e) {
				}
			}
			if (param.containsKey("en")) {
				try {
					object.put("en", new JSONObject(((RoutePlanNode2) param.get("en")).toJson()));
				} catch (Exception e) {
				}
			}
			if (param.containsKey("label")) {
				try {
					object.put("label", param.get("label"));
				} catch (Exception e) {
				}
			}

			array.put(object);

		}

		setKeyword(array.toString());
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * 设置路线规划策略
	 * 
	 * @param strategy
	 *            策略值
	 */
	public void setStrategy(RouteStrategy strategy) {
		this.strategy = strategy;
	}

	/**
	 * 设置返回结果数目
	 * 
	 * @param resultCount
	 *            规划数目
	 */
	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}

	/**
	 * 设置起点城市id
	 */
	public void setStartCityId(String cityId) {
		this.startCityId = cityId;
	}

	/**
	 * 设置终点城市id
	 */
	public void setEndCityId(String cityId) {
		this.endCityId = cityId;
	}

	public void setTick(long tick) {
		this.tick = tick;
	}

	public void setRouteTraffic(int traffic) {
		this.routeTraffic = traffic;
	}

	@Override
	public void applyParams(Map<String, Object> params) {
		if (params == null) {
			return;
		}

		if (params.containsKey("tick")) {
			try {
				setTick((Long) params.get("tick"));
			} catch (Exception e) {
			}

		}

		// Same fallback as the car request: without a usable tick, the current time in
		// milliseconds is used.
		if (tick == 0) {
			setTick(System.currentTimeMillis());
		}

		if (params.containsKey("lrn")) {
			try {
				setResultCount((Integer) params.get("lrn"));
			} catch (Exception e) {
			}
		}

		if (params.containsKey("sc")) {
			try {
				setStartCityId((String) params.get("sc"));
			} catch (Exception e) {
			}
		}

		if (params.containsKey("ec")) {
			try {
				setEndCityId((String) params.get("ec"));
			} catch (Exception e) {
			}
		}

		if (params.containsKey("route_traffic")) {
			try {
				setRouteTraffic((Integer) params.get("route_traffic"));
			} catch (Exception e) {
			}
		}

		// 1, 2 and 3 select LESS_WAY, LESS_HIGHWAY and LESS_BLOCK. Any other number, or a
		// non-Integer value, keeps the current strategy, which is LESS_TIME unless it was set. So
		// sy=0 does not reset it.
		if (params.containsKey("sy")) {
			try {
				int strategy = (Integer) params.get("sy");
				switch (strategy) {
				case 1:
					setStrategy(RouteStrategy.LESS_WAY);
					break;
				case 2:
					setStrategy(RouteStrategy.LESS_HIGHWAY);
					break;
				case 3:
					setStrategy(RouteStrategy.LESS_BLOCK);
					break;
				default:
					break;
				}

			} catch (Exception e) {
			}
		}
	}

	@Override
	public String build(SearchUrlProvider urlProvider) {
		SearchRequest params = new SearchRequest(urlProvider.getRouteTrafficSearchUrl());

		params.addParam("qt", "mrtl");
		params.addParam("ie", "utf-8");
		params.addIntParam("version", 6);
		params.addParam("rp_format", "pb");
		params.addIntParam("mrs", 1);
		params.addParam("ods", keyword);
		params.addParam("da_src", "navigationpg.lukuangshow");
		params.addParam("da_act", "show");

		if (strategy != null) {
			params.addParam("sy", strategy.getValue());
		}

		if (!TextUtils.isEmpty(startCityId)) {
			params.addParam("sc", startCityId);
		}

		if (!TextUtils.isEmpty(endCityId)) {
			params.addParam("ec", endCityId);
		}

		// A zero or negative count from "lrn" leaves the key out.
		if (resultCount > 0) {
			params.addIntParam("lrn", resultCount);
		}

		if (tick != 0) {
			params.addDoubleParam("tick", tick);
		}

		if (routeTraffic != 0) {
			params.addIntParam("route_traffic", routeTraffic);
		}

		// Unlike the car request, this request is never cached.
		params.setCache(false);
		params.setDataFormat(DataFormat.PROTOBUF);
		params.setHttpMethod(HttpMethod.GET);

		return params.toString();
	}
}

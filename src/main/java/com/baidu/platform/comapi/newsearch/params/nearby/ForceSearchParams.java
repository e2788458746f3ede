/*
 * Turns a keyword, map bounds, zoom level, user location and page number into a GET query string
 * for the URL from getForceSearchUrl, with protobuf results and caching on. The city is "-1" until
 * setCityId changes it, and the extras are null until setExtraParams installs a map. build writes
 * the fixed and business fields first, then the optional bounds, the extra pairs and the location.
 */
package com.baidu.platform.comapi.newsearch.params.nearby;

import com.baidu.platform.comapi.newsearch.params.RequestBuilder;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import java.util.Map;

public class ForceSearchParams implements RequestBuilder, NearbyParams {

	private String word;
	private String cityId;
	private MapBound currentMapBound;
	private int pageNum;
	private int pageSize;
	private int zoomLevel;
	private Point userLocation;
	private Map<String, String> extraParams;

	public ForceSearchParams(String word, MapBound currentMapBound,
			int zoomLevel, Point userLocation, int pageNum) {
		this.word = word;
		this.zoomLevel = zoomLevel;
		this.currentMapBound = currentMapBound;
		this.pageNum = pageNum;
		this.userLocation = userLocation;

		// This value is sent as the c field unless setCityId replaces it before build.
		this.cityId = "-1";
		this.pageSize = 10; // 默认的每页显示数量
		this.extraParams = null;
	}

	public void setExtraParams(Map<String, String> extraParams) {
		// The map is kept by reference, so changes the caller makes before build show up in the
		// query. Null means no extra pairs are sent.
		this.extraParams = extraParams;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	@Override
	public String build(SearchUrlProvider provider) {

		SearchRequest params = new SearchRequest(provider.getForceSearchUrl());

		// 常规请求参数
		params.addParam("qt", "con");
		params.addParam("ie", "utf-8");

		// 业务请求参数
		params.addParam("wd", word);
		params.addParam("c", cityId);
		params.addIntParam("l", zoomLevel);
		params.addIntParam("pn", pageNum);
		params.addIntParam("rn", pageSize);

		// 当前区域
		if (currentMapBound != null) {
			// Bounds and location are each sent only when non-null, as their toQuery text.
			params.addParam("b", currentMapBound.toQuery());
		}

		// 附加参数
		if (extraParams != null) {
			for (Map.Entry<String, String> entry : extraParams.entrySet()) {
				params.addParam(entry.getKey(), entry.getValue());
			}
		}

		// 用户位置
		if (userLocation != null) {
			params.addParam("loc", userLocation.toQuery());
		}

		// 结果分析需要的处理参数
		params.addParam("rp_format", "pb");
		params.setCache(true);
		params.setDataFormat(SearchRequest.DataFormat.PROTOBUF);
		params.setHttpMethod(SearchRequest.HttpMethod.GET);
		params.setMonitorAction(205);
		params.setUseMmproxy(false);

		return params.toString();
	}

}

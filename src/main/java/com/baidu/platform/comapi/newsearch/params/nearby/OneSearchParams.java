/*
 * Describes a general keyword search around the current map view and turns it into a GET query
 * string for the URL from getOneSearchUrl, with protobuf results and caching on. The constructor
 * takes the keyword, bounds, zoom, location and page, and fills fixed defaults for the remaining
 * fields. setCityId, setExtraParams and setOfflineSearch adjust the request before build. build
 * writes the fixed and business fields, then the optional bounds, the extra pairs and the
 * location, and passes the offline flag to the SearchRequest.
 */
package com.baidu.platform.comapi.newsearch.params.nearby;

import com.baidu.platform.comapi.newsearch.params.RequestBuilder;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.OfflineSearchable;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.SearchTypes;

import java.util.Map;

/**
 * 周边搜索参数
 */
public class OneSearchParams implements RequestBuilder, NearbyParams, OfflineSearchable {

	private String word;
	private String cityId;
	private MapBound currentMapBound;
	private int pageNum;
	private int pageSize;
	private int resultCount;
	private int zoomLevel;
	private int routeTraffic;
	private Point userLocation;
	private SearchTypes.SourceType sugType;
	private int requestType;
	private int extInfo;
	private boolean offlineSearch;

	private Map<String, String> extraParams;

	public OneSearchParams(String word, MapBound currentMapBound, int zoomLevel, Point userLocation, int pageNum) {
		this.routeTraffic = 1;
		this.word = word;
		this.zoomLevel = zoomLevel;
		this.currentMapBound = currentMapBound;
		this.pageNum = pageNum;
		this.userLocation = userLocation;

		// The defaults are city "0", ten results per page, an lrn of 20, the user source type, req
		// 1 and extinfo 32. Of these, only the city has a setter here.
		this.cityId = "0";
		this.pageSize = 10; // 默认的每页显示数量
		this.resultCount = 20;
		this.sugType = SearchTypes.SourceType.USER;
		this.extraParams = null;

		this.requestType = 1;
		this.extInfo = 32;
	}
	
	public void setOfflineSearch(boolean status) {
		offlineSearch = status;
	}

	public void setExtraParams(Map<String, String> extraParams) {
		// The map is kept by reference and is also returned by getExtraParams, so an edit made
		// through either side reaches the next build.
		this.extraParams = extraParams;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getWord() {
		return word;
	}

	public MapBound getCurrentMapBound() {
		return currentMapBound;
	}

	public int getPageNum() {
		return pageNum;
	}

	public Map<String, String> getExtraParams() {
		return extraParams;
	}

	@Override
	public String build(SearchUrlProvider provider) {

		SearchRequest params = new SearchRequest(provider.getOneSearchUrl());

		// 常规请求参数
		params.addParam("qt", "s");
		params.addParam("ie", "utf-8");

		// 业务请求参数
		params.addIntParam("sug", sugType.getNativeType());
		params.addIntParam("l", zoomLevel);
		params.addParam("wd", word);
		params.addParam("c", cityId);
		params.addIntParam("pn", pageNum);
		params.addIntParam("rn", pageSize);
		params.addIntParam("route_traffic", routeTraffic);
		params.addIntParam("req", requestType);
		params.addIntParam("lrn", resultCount);
		params.addIntParam("extinfo", extInfo);

		// 当前区域
		if (currentMapBound != null) {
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
		params.setMonitorAction(201);
		params.setResultType(11);
		// offlineSearch is false unless setOfflineSearch(true) ran before build.
		params.setOfflineSearch(offlineSearch);
		params.setUseMmproxy(false);

		return params.toString();
	}

}

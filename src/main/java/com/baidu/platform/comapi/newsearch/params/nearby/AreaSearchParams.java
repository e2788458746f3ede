/*
 * Describes a keyword search limited to an area and turns it into a GET query string for the area
 * search URL, with protobuf results and caching on. The constructor fixes the keyword, bounds,
 * zoom, user location and page, and sets ten results per page. setExtraParams installs a caller's
 * map and pulls a from value out of it through ParamsHelper. build adds the fixed fields, the
 * optional from value, every extra pair plus a center_rank entry, and then each of the three
 * optional geometry fields that is non-null.
 */
package com.baidu.platform.comapi.newsearch.params.nearby;

import com.baidu.platform.comapi.newsearch.params.RequestBuilder;
import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.OfflineSearchable;
import com.baidu.platform.comapi.newsearch.params.ParamsHelper;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import java.util.HashMap;
import java.util.Map;

public class AreaSearchParams implements RequestBuilder, NearbyParams,
		OfflineSearchable {

	private String word;
	private MapBound areaBound;
	private MapBound currentMapBound;
	private int pageNum;
	private int pageSize;
	private int zoomLevel;
	private Point userLocation;
    private String city;

	private String from;

	private boolean offlineSearch;

	private Map<String, String> extraParams;

	public AreaSearchParams(String word, MapBound areaBound,
			MapBound currentMapBound, int zoomLevel, Point userLocation,
			int pageNum) {
		this.word = word;
		this.pageNum = pageNum;
		this.currentMapBound = currentMapBound;
		this.areaBound = areaBound;
		this.zoomLevel = zoomLevel;
		this.userLocation = userLocation;

		this.pageSize = 10;
		// from stays null until setExtraParams runs, so build leaves it out unless a map has been
		// installed.
		this.from = null;
        this.city = "-1";
	}

	private void addFromParam() {
		from = ParamsHelper.resolveParam(from, "from", extraParams);
	}

	public String getWord() {
		return word;
	}

	public MapBound getAreaBound() {
		return areaBound;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setOfflineSearch(boolean status) {
		offlineSearch = status;
	}


    /**
	 * 已过期
	 */
    @Deprecated
	public void setCity(String cityId) {
        this.city = cityId;
	}

	/**
	 * The caller's map is kept by reference, not copied, so the center_rank entry that build
	 * writes later ends up in that same map.
	 */
	public void setExtraParams(Map<String, String> extraParams) {
		this.extraParams = extraParams;
		addFromParam();
	}

	public Map<String, String> getExtraParams() {
		return extraParams;
	}

	@Override
	public String build(SearchUrlProvider provider) {

		SearchRequest params = new SearchRequest(provider.getAreaSearchUrl());

		// 常规请求参数
		params.addParam("qt", "bd2");
		params.addParam("ie", "utf-8");

		// 业务请求参数
		params.addIntParam("l", zoomLevel);
		params.addParam("wd", word);
		params.addIntParam("pn", pageNum);
		params.addIntParam("rn", pageSize);

		if (!TextUtils.isEmpty(from)) {
			params.addParam("from", from);
		}

		// 附加参数
		if (extraParams == null) {
			// When no map has been installed, an empty one is created and kept, so center_rank is
			// still sent.
			extraParams = new HashMap<String, String>();
		}

		// center_rank is "3" when the extras hold a distance key and "2" otherwise. It replaces
		// any center_rank value the caller put in.
		extraParams.put("center_rank",
				extraParams.containsKey("distance") ? "3" : "2");
		for (Map.Entry<String, String> entry : extraParams.entrySet()) {
			params.addParam(entry.getKey(), entry.getValue());
		}
		
		// 当前区域
		if (currentMapBound != null) {
			params.addParam("b", currentMapBound.toQuery());
		}
		
		// 用户位置
		if (userLocation != null) {
			params.addParam("loc", userLocation.toQuery());
		}
		
		// 检索范围
		if (areaBound != null) {
			// 加入区域范围查询参数
			params.addParam("ar", areaBound.toQuery());
		}

		params.addParam("rp_format", "pb");

		// 结果分析需要的处理参数
		params.setCache(true);
		params.setDataFormat(SearchRequest.DataFormat.PROTOBUF);
		params.setHttpMethod(SearchRequest.HttpMethod.GET);
		params.setMonitorAction(204);
		params.setResultType(21);
		params.setOfflineSearch(offlineSearch);
		params.setUseMmproxy(false);

		return params.toString();
	}

}

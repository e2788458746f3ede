/*
 * Holds a keyword, a city, a position, paging values and a real-time-bus flag, and build turns
 * them into a GET query string for the bus line list URL from a SearchUrlProvider. The request
 * asks for protobuf results and turns caching off. Extra pairs can be merged in through
 * addExtraParams at any time before build, and they are appended after the fixed fields.
 */
package com.baidu.platform.comapi.newsearch.params.busline;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 公交列表搜索参数
 */
public class BuslineListParams implements RequestBuilder {

	static final String TAG = BuslineListParams.class.getSimpleName();

	private GeoPoint location;
	private String keyWord;
	private String cityId;
	private int pageNum;
	private int pageSize;
	private int rtBusOnly;

	private Map<String, String> extraParams = new HashMap<String, String>();

	/**
	 * Arguments are stored as given and not checked, but location must be non-null by the time
	 * build runs, because build reads its coordinates.
	 */
	public BuslineListParams(GeoPoint location, String cityId,
			String keyWord, int pageNum, int pageSize, int rtBusOnly) {
		this.cityId = cityId;
		this.keyWord = keyWord;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.location = location;
		this.rtBusOnly = rtBusOnly;
	}

	/**
	 * 搜索附加参数
	 */
	public void addExtraParams(Map<String, String> extParams) {
		// Null or empty maps are skipped. Repeated calls accumulate entries, and a later value
		// replaces an earlier one under the same key.
		if (extParams != null && !extParams.isEmpty()) {
			extraParams.putAll(extParams);
		}
	}

	@Override
	public String build(SearchUrlProvider provider) {

		SearchRequest params = new SearchRequest(
				provider.getBuslineListSearchUrl());

		// 常规请求参数
		params.addParam("qt", "bl");
		params.addParam("ie", "utf-8");

		// 业务请求参数
		params.addParam("city", cityId);
		// Longitude comes first, then latitude, both as the integers from the E6 getters, for
		// example "116400000,39900000".
		params.addParam("pos", String.format("%d,%d", location.getLongitudeE6(),
				location.getLatitudeE6()));
		params.addParam("word", keyWord);
		params.addIntParam("pn", pageNum);
		params.addIntParam("rn", pageSize);
		params.addIntParam("rt_info", 1);
		params.addIntParam("rtbus_only", rtBusOnly);

		// 结果格式
		params.addParam("rp_format", "pb");

		// 附加参数
		if (!extraParams.isEmpty()) {
			for (Map.Entry<String, String> entry : extraParams.entrySet()) {
				params.addParam(entry.getKey(), entry.getValue());
			}
		}

		params.setCache(false);
		params.setDataFormat(SearchRequest.DataFormat.PROTOBUF);
		params.setHttpMethod(SearchRequest.HttpMethod.GET);

		return params.toString();
	}

}

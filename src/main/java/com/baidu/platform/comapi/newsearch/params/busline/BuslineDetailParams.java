/*
 * Collects a bus line's uid, a city id and optional extra key/value pairs at construction, then
 * turns them into a GET query string for the bus line detail URL that a SearchUrlProvider
 * supplies. build adds the fixed request fields, then the city and uid, then a millisecond
 * timestamp, then every extra pair. It then marks the request as uncached JSON before returning
 * its string form.
 */
package com.baidu.platform.comapi.newsearch.params.busline;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 公交详情搜索参数
 */
public class BuslineDetailParams implements RequestBuilder {

	static final String TAG = BuslineDetailParams.class.getSimpleName();

	private String cityId;
	private String uid;

	private Map<String, String> extraParams = new HashMap<String, String>();

	public BuslineDetailParams(String uid, String cityId,
			Map<String, String> extParams) {
		this.uid = uid;
		this.cityId = cityId;

		// A null or empty map is ignored, and the pairs are copied into this object's own map, so
		// the caller can reuse theirs.
		if (extParams != null && !extParams.isEmpty()) {
			extraParams.putAll(extParams);
		}
	}

	@Override
	public String build(SearchUrlProvider provider) {

		SearchRequest params = new SearchRequest(
				provider.getBuslineDetailSearchUrl());

		// 常规请求参数
		params.addParam("qt", "bsl");
		params.addIntParam("rt_info", 1);
		params.addParam("ie", "utf-8");
		params.addIntParam("oue", 0);

		// 业务请求参数
		params.addParam("c", cityId);
		params.addParam("uid", uid);
		params.addIntParam("ugc_num", 2);

		// 时间戳
		params.addDoubleParam("t", System.currentTimeMillis());

		// 附加参数
		if (!extraParams.isEmpty()) {
			for (Map.Entry<String, String> entry : extraParams.entrySet()) {
				params.addParam(entry.getKey(), entry.getValue());
			}
		}

		// 结果分析需要的处理参数
		params.setCache(false);
		params.setDataFormat(SearchRequest.DataFormat.JSON);
		params.setHttpMethod(SearchRequest.HttpMethod.GET);
		params.setMonitorAction(209);
		params.setResultType(18);

		return params.toString();
	}

}

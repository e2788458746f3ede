/*
 * Builds the GET query string for a POI detail lookup against the URL the SearchUrlProvider gives
 * for POI details. It uses a uid, optional extra pairs, an optional name and an offline flag.
 * Unlike the bus line requests it turns caching on and asks for protobuf output. The offline flag
 * and the name go to the SearchRequest as settings rather than as query fields.
 */
package com.baidu.platform.comapi.newsearch.params.busline;

import com.baidu.platform.comapi.newsearch.params.RequestBuilder;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.OfflineSearchable;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Poi详情搜索参数
 */
public class PoiDetailParams implements RequestBuilder, OfflineSearchable {

	static final String TAG = PoiDetailParams.class.getSimpleName();

	private String uid;
	private String name;
	/**
	 * Stays false until setOfflineSearch is called, and build forwards it unchanged.
	 */
	private boolean offlineSearch;

	private Map<String, String> extraParams = new HashMap<String, String>();

	public PoiDetailParams(String uid, Map<String, String> extParams) {
		this.uid = uid;
		if (extParams != null && !extParams.isEmpty()) {
			extraParams.putAll(extParams);
		}
	}

	public void setOfflineSearch(boolean status) {
		this.offlineSearch = status;
	}

	/**
	 * POI名称
	 */
	public void setName(String name) {
		// Stays null unless this is called, and build hands it to setGeoName either way.
		this.name = name;
	}

	@Override
	public String build(SearchUrlProvider provider) {

		SearchRequest params = new SearchRequest(
				provider.getPoiDetailSearchUrl());

		// 常规请求参数
		params.addParam("qt", "inf");
		params.addIntParam("rt_info", 1);
		params.addParam("ie", "utf-8");

		// 业务请求参数
		params.addParam("uid", uid);
		// A millisecond timestamp sent as a double, so repeated builds differ from each other.
		params.addDoubleParam("t", System.currentTimeMillis());

		// 附加参数
		if (!extraParams.isEmpty()) {
			for (Map.Entry<String, String> entry : extraParams.entrySet()) {
				params.addParam(entry.getKey(), entry.getValue());
			}
		}

		params.addParam("rp_format", "pb");

		params.setCache(true);
		params.setDataFormat(SearchRequest.DataFormat.PROTOBUF);
		params.setHttpMethod(SearchRequest.HttpMethod.GET);
		params.setMonitorAction(211);
		params.setResultType(6);
		params.setOfflineSearch(offlineSearch);
		params.setGeoName(name);

		return params.toString();
	}

}

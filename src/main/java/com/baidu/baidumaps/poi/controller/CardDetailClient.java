/*
 * Sends card-detail GET requests for one POI uid through an AsyncHttpClient built with a 30000 ms
 * timeout; the URL passes through SearchServerSetting.resolve, the query carries fixed qt,
 * cardname and token parameters, and the reply goes to the given listener asynchronously.
 */
package com.baidu.baidumaps.poi.controller;

import android.text.TextUtils;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.platform.comapi.newsearch.SearchServerSetting;

import java.util.HashMap;
import java.util.Map;

public class CardDetailClient {
	private AsyncHttpClient client = null;

	public CardDetailClient() {
		client = new AsyncHttpClient();
		client.setTimeout(30000);
	}

	/**
	 * 发送查询卡片数据请求
	 */
	public boolean requestCardDetail(final String uid,
			final RecommandCallback listener) {
		final String url = "http://client.maps.example/phpui2/";
		// An empty or null uid returns false without sending; true means only that the request was
		// handed to the client, not that it succeeded.
		if (TextUtils.isEmpty(uid)) {
			return false;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("qt", "carddetail");
		params.put("uid", uid);
		params.put("cardname", "meishi");
		params.put("token", "");
		client.get(SearchServerSetting.resolve(url), new RequestParams(params), listener);
		return true;
	}
}

/*
 * Builds a POST request to the POI detail share service. Its only parameter, "url", is a detail
 * page URL carrying the uid.
 */
package com.baidu.platform.comapi.newsearch.params.share;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchRequest.DataFormat;
import com.baidu.platform.comapi.newsearch.SearchRequest.HttpMethod;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;

/**
 * poi详情对应的请求参数
 * 
 *
 */
public class PoiDetailParams implements RequestBuilder {

    static final String TAG = PoiDetailParams.class.getSimpleName();

    private String uid;

    public PoiDetailParams(String uid) {
        this.uid = uid;
    }

    @Override
    public String build(SearchUrlProvider urlProvider) {
        SearchRequest request = new SearchRequest(urlProvider.getPoiDetailShareUrlSearchUrl());

        // 构造url参数
        StringBuilder value = new StringBuilder("http://wapmap.baidu.com/s");
        // %s inserts uid as given, without the URL encoding the route builders apply to names. A
        // null uid becomes the text null.
        value.append(String.format("?tn=Detail&pid=%s&smsf=2&sharecallbackflag=poiDetailPage", this.uid));

        // 添加参数
        request.addQueryObjectParam("url", value);

        // 只Post
        request.setCache(false);
        // No cache, JSON, POST and result type 500, like most share builders here.
        request.setDataFormat(DataFormat.JSON);
        request.setHttpMethod(HttpMethod.POST);
        request.setResultType(500);

        return request.toString();
    }
}

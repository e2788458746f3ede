/*
 * Builds a POST request that reads a share by its id, sending act=read_share and shareId as query
 * parameters.
 */
package com.baidu.platform.comapi.newsearch.params.share;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchRequest.DataFormat;
import com.baidu.platform.comapi.newsearch.SearchRequest.HttpMethod;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;

/**
 * 读取短串分享的请求
 * 
 *
 */
public class PoiRgcShortParams implements RequestBuilder {

    static final String TAG = PoiRgcShortParams.class.getSimpleName();

    private String shareId;

    public PoiRgcShortParams(String shareId) {
        this.shareId = shareId;
    }

    @Override
    public String build(SearchUrlProvider urlProvider) {
        SearchRequest request = new SearchRequest(urlProvider.getPoiRgcShortUrlSearchUrl());

        request.addQueryParam("act", "read_share");
        request.addQueryParam("shareId", this.shareId);

        // 只Post
        request.setCache(false);
        request.setDataFormat(DataFormat.JSON);
        request.setHttpMethod(HttpMethod.POST);
        // The result type is 33 here instead of the 500 most share builders use. Caching is off,
        // the format is JSON and the request goes by POST.
        request.setResultType(33);

        return request.toString();
    }

}

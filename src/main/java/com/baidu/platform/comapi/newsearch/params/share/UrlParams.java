/*
 * Wraps a caller-supplied URL as a POST request with no parameters added, ignoring the
 * SearchUrlProvider.
 */
package com.baidu.platform.comapi.newsearch.params.share;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchRequest.DataFormat;
import com.baidu.platform.comapi.newsearch.SearchRequest.HttpMethod;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;

/**
 * 直接传输url对应的参数
 * 
 *
 */
public class UrlParams implements RequestBuilder {
    static final String TAG = UrlParams.class.getSimpleName();

    private String url;

    public UrlParams(String url) {
        this.url = url;
    }

    @Override
    public String build(SearchUrlProvider urlProvider) {
        // The endpoint is the stored url, not one from urlProvider. The result type is 508 instead
        // of the 500 most share builders use, with caching off and JSON format.
        SearchRequest request = new SearchRequest(this.url);

        // 只Post
        request.setCache(false);
        request.setDataFormat(DataFormat.JSON);
        request.setHttpMethod(HttpMethod.POST);
        request.setResultType(508);

        return request.toString();
    }

}

/*
 * Builds a POST request that sends a long URL, with extra key/value pairs appended, to the
 * long-to-short URL service. The query string is built once in the constructor, so changes made to
 * the map after construction never reach build.
 */
package com.baidu.platform.comapi.newsearch.params.share;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchRequest.DataFormat;
import com.baidu.platform.comapi.newsearch.SearchRequest.HttpMethod;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;
import com.baidu.platform.comjni.util.JNIMD5;

import java.util.Map;

/**
 * 长连接转短链接对应的请求参数
 * 
 *
 */
public class Long2ShortParams implements RequestBuilder {
    private String query;
    private String longUrl;
    private Map<String, String> params;

    /**
     * 
     * @param url 需要分享的网络连接
     * @param params 其它参数
     */
    public Long2ShortParams(String url, Map<String, String> params) {
        this.longUrl = url;
        this.params = params;
        // params must be non-null, because buildQuery iterates it and a null map throws
        // NullPointerException.
        this.query = this.buildQuery();
    }

    /**
     * 需要对参数进行编码
     */
    private String buildQuery() {
        // Nothing is inserted between longUrl and the first key, so any ? or & separator must
        // already be in url. Each value is encoded by JNIMD5.EncodeUrlParamsValue, but the keys
        // are not. Pair order follows the map's iteration order.
        String tempQuery = this.longUrl;
        for (String key : this.params.keySet()) {
            String value = JNIMD5.EncodeUrlParamsValue(this.params.get(key));
            tempQuery += key + "=" + value + "&";
        }
        // Drops the trailing & left by the loop. For example, url "a?" with one pair k and encoded
        // value v becomes "a?k=v&" and then "a?k=v". An empty map returns url unchanged.
        return this.params.isEmpty() ? tempQuery : tempQuery.substring(0, tempQuery.length() - 1);
    }

    @Override
    public String build(SearchUrlProvider urlProvider) {
        SearchRequest request = new SearchRequest(urlProvider.getLong2ShortUrlSearchUrl());

        // 添加参数
        request.addQueryParam("url", this.query);

        // 只Post
        request.setCache(false);
        request.setDataFormat(DataFormat.JSON);
        request.setHttpMethod(HttpMethod.POST);
        request.setResultType(500);

        return request.toString();
    }
}

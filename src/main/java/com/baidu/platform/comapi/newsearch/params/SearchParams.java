/*
 * Holds a generic search request's URL, query parameters, HTTP method and flags, and turns them
 * into a SearchRequest string when build is called. The constructor copies the caller's map into
 * its own, and the setters adjust flags afterward. build reads whatever state is current at call
 * time, so setter calls made before build take effect in its result.
 */
package com.baidu.platform.comapi.newsearch.params;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchRequest.DataFormat;
import com.baidu.platform.comapi.newsearch.SearchRequest.HttpMethod;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索请求参数
 * 
 */
public class SearchParams implements RequestBuilder{

    // 是否需要编码
    private boolean encode;
    // 是否需要手机信息
    private boolean hasPhoneInfo;
    // 是否需要签名
    private boolean hasSign;
    // 请求对应的action
    private int action;

    /**
     * Private parameter map filled by putAll, so adding or removing entries in the caller's map
     * after construction does not change this request.
     */
    private Map<String, String> params = new HashMap<>(16);
    private String url;
    // 请求方式，默认GET
    private HttpMethod method = HttpMethod.GET;
    private boolean cached = false;

    public SearchParams(String url, HttpMethod method, Map<String, String> reqParams, boolean cache) {
        this.url = url;

        // A null method keeps the GET default instead of overwriting it.
        if (method != null) {
            this.method = method;
        }
        // A null map leaves the parameter map empty instead of failing.
        if (reqParams != null) {
            params.putAll(reqParams);
        }
        this.cached = cache;
    }

    /**
     * Convenience form with GET, no extra parameters and caching off.
     */
    public SearchParams(String url) {
        this(url, null, null, false);
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setHasPhoneInfo(boolean hasPhoneInfo) {
        this.hasPhoneInfo = hasPhoneInfo;
    }

    public void setHasSign(boolean hasSign) {
        this.hasSign = hasSign;
    }

    public void setEncode(boolean encode) {
        this.encode = encode;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * The stored url is used as the endpoint and urlProvider is not read. Data format is always
     * UNKNOWN and result type is always -1000 for requests built here, whatever the setters did.
     */
    @Override
    public String build(SearchUrlProvider urlProvider) {
        SearchRequest request = new SearchRequest(url);

        request.addQueryParams(params);
        request.setCache(cached);
        request.setDataFormat(DataFormat.UNKNOWN);
        request.setHttpMethod(method);
        request.setResultType(-1000);
        request.setHasPhoneInfo(hasPhoneInfo);
        request.setHasSign(hasSign);
        request.setEncode(encode);
        request.setMonitorAction(action);

        return request.toString();
    }
}

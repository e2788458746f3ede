/*
 * Builds a POST request that shares a panorama view, given by its id, type, heading and
 * overlooking angle, as a page URL in the "url" parameter. The constructor sets the required
 * values. setPid and setIid add optional ids and must be called before build to be included.
 */
package com.baidu.platform.comapi.newsearch.params.share;

import android.text.TextUtils;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchRequest.DataFormat;
import com.baidu.platform.comapi.newsearch.SearchRequest.HttpMethod;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;

/**
 * 实景分享对应的请求参数
 * 
 *
 */
public class StreetScapeShareParams implements RequestBuilder {

    static final String TAG = StreetScapeShareParams.class.getSimpleName();

    private String panoId;
    private String panoType;
    private int heading;
    private int overlooking;
    private String pid;
    private String iid;

    public StreetScapeShareParams(String panoId, String panoType, int heading, int overlooking) {
        this.panoId = panoId;
        this.panoType = panoType;
        this.heading = heading;
        this.overlooking = overlooking;
    }

    /**
     * 设置iid
     * 
     */
    public void setIid(String iid) {
        this.iid = iid;
    }

    /**
     * 设置pid
     * 
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String build(SearchUrlProvider urlProvider) {
        SearchRequest request = new SearchRequest(urlProvider.getStreetScapeShareUrlSearchUrl());

        // 构造url参数
        StringBuilder value = new StringBuilder("http://wapmap.baidu.com/s");

        // pitch is derived as -(90 + overlooking). For example, overlooking 0 gives pitch -90 and
        // overlooking -30 gives pitch -60.
        int p = -(90 + this.overlooking);
        value.append(String.format("?heading=%d&pitch=%d", this.heading, p));
        // panoid and panotype are URL-encoded because they are free text nested inside the outer
        // URL.
        value.append("&panoid=").append(SearchRequest.urlEncode(this.panoId));
        value.append("&panotype=").append(SearchRequest.urlEncode(this.panoType));

        // pid and then iid are appended only when set to a non-empty value, each URL-encoded.
        if (!TextUtils.isEmpty(this.pid)) {
            value.append("&pid=").append(SearchRequest.urlEncode(this.pid));
        }
        if (!TextUtils.isEmpty(this.iid)) {
            value.append("&iid=").append(SearchRequest.urlEncode(this.iid));
        }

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

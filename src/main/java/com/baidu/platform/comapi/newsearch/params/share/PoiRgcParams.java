/*
 * Builds a GET request for the position share service. The point is sent as a geo value, and the
 * name and address go as ordinary parameters instead of inside a nested URL.
 */
package com.baidu.platform.comapi.newsearch.params.share;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchRequest.DataFormat;
import com.baidu.platform.comapi.newsearch.SearchRequest.HttpMethod;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;

/**
 * 位置分享对应的请求参数
 * 
 *
 */
public class PoiRgcParams implements RequestBuilder {
    static final String TAG = PoiRgcParams.class.getSimpleName();

    private String name;
    private String address;
    private Point point;

    public PoiRgcParams(String name, Point pt, String address) {
        this.name = name;
        this.point = pt;
        this.address = address;
    }

    @Override
    public String build(SearchUrlProvider urlProvider) {
        SearchRequest request = new SearchRequest(urlProvider.getPoiRgcShareUrlSearchUrl());

        // geo joins the integer coordinates with a pipe, so point (100,200) gives 100|200. point
        // must be non-null.
        String geo = String.format("%d|%d", this.point.getIntX(), this.point.getIntY());

        // qt is fixed at cs. t and cnt take the name and address as given, and this class does not
        // encode them.
        request.addParam("qt", "cs");
        request.addParam("geo", geo);
        request.addParam("t", this.name);
        request.addParam("cnt", this.address);

        // 只GET
        request.setCache(false);
        request.setDataFormat(DataFormat.JSON);
        // This is the only share builder here sent by GET. Caching is off, the format is JSON and
        // the result type is 500.
        request.setHttpMethod(HttpMethod.GET);
        request.setResultType(500);

        return request.toString();
    }

}

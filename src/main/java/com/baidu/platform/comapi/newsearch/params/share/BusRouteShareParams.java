/*
 * Builds a POST request for the bus route share service. The constructor stores the route's city,
 * index, endpoints, names and optional type. build formats these into one page URL and sends it as
 * the single "url" parameter, so the route details travel inside that value instead of as separate
 * query fields.
 */
package com.baidu.platform.comapi.newsearch.params.share;

import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchRequest.DataFormat;
import com.baidu.platform.comapi.newsearch.SearchRequest.HttpMethod;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;

/**
 * 公交路线分享请求参数
 * 
 */
public class BusRouteShareParams implements RequestBuilder {

    static final String TAG = BusRouteShareParams.class.getSimpleName();

    private int cityId;
    private int index;
    private Point startPoint;
    private String startName;
    private Point endPoint;
    private String endName;
    private String busType;

    /**
     * 公交分享需要的参数
     * 
     * @param cityid 城市id
     * @param index 路线索引
     * @param startPoint 起点坐标
     * @param startName 起点名称
     * @param endPoint 终点坐标
     * @param endName 终点名称
     * @param strType 类型
     */
    public BusRouteShareParams(int cityid, int index, Point startPoint, String startName, Point endPoint,
            String endName, String strType) {
        this.cityId = cityid;
        this.index = index;
        this.startPoint = startPoint;
        this.startName = startName;
        this.endPoint = endPoint;
        this.endName = endName;
        this.busType = strType;
    }

    @Override
    public String build(SearchUrlProvider urlProvider) {
        // The endpoint comes from the provider, while the route itself is carried by the url
        // parameter assembled below.
        SearchRequest request = new SearchRequest(urlProvider.getBusRouteShareUrlSearchUrl());

        // 构造url参数
        StringBuilder value = new StringBuilder();
        // Coordinates are written as integers from getIntX and getIntY, and index fills pn. Both
        // points must be non-null, or this line throws NullPointerException. For example, city
        // 131, start (100,200), end (300,400) and index 2 give
        // city_code=131&tn=Line&sx=100&sy=200&ex1=300&ey=400&pn=2&brn=1&info=1&smsf=2.
        value.append(String.format(
                "http://wapmap.baidu.com/s?city_code=%d"
                        + "&tn=Line&sx=%d&sy=%d&ex1=%d&ey=%d&pn=%d&brn=1&info=1&smsf=2",
                this.cityId, this.startPoint.getIntX(), this.startPoint.getIntY(),
                this.endPoint.getIntX(), this.endPoint.getIntY(), this.index));

        // The names are URL-encoded because they are free text nested inside the outer URL string.
        value.append("&start=").append(SearchRequest.urlEncode(this.startName));
        value.append("&end=").append(SearchRequest.urlEncode(this.endName));

        // 类型，可有可无
        if (!TextUtils.isEmpty(busType)) {
            // type is appended only when busType is neither null nor empty, since
            // TextUtils.isEmpty covers both cases.
            value.append("&type=").append(SearchRequest.urlEncode(this.busType));
        }

        value.append("&sharecallbackflag=busRoute");

        // 添加参数
        request.addQueryObjectParam("url", value);

        // 只Post
        request.setCache(false);
        // Caching is off, the response is parsed as JSON, and the request is sent by POST. Result
        // type 500 is shared by most share builders in this package, while PoiRgcShortParams uses
        // 33 and UrlParams uses 508.
        request.setDataFormat(DataFormat.JSON);
        request.setHttpMethod(HttpMethod.POST);
        request.setResultType(500);

        return request.toString();
    }
}

/*
 * Builds a POST request that shares a driving, walking or cycling route. The constructor stores
 * the endpoints, names, city ids and a route type. build folds them into one page URL passed as
 * the "url" parameter. build returns an empty string instead of a request when either point is
 * null, so callers must handle that empty result.
 */
package com.baidu.platform.comapi.newsearch.params.share;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchRequest.DataFormat;
import com.baidu.platform.comapi.newsearch.SearchRequest.HttpMethod;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;

/**
 * 驾车路线分享请求参数
 * 
 */
public class CarRouteShareParams implements RequestBuilder {

    static final String TAG = CarRouteShareParams.class.getSimpleName();

    private int cityId;
    private Point startPoint;
    private String startName;
    private int startCityId;
    private Point endPoint;
    private String endName;
    private int endCityId;
    /**
     * In build, 0, 1 and 2 select the share flag and tn. Any other value adds neither.
     */
    private int routeType;

    /**
     * 路线分享需要的参数
     * 
     * @param cityid 城市id
     * @param starPoint 起点坐标
     * @param startName 起点名称
     * @param startCityid 起点城市id
     * @param endPoint 终点坐标
     * @param endName 终点名称
     * @param endCityid 终点城市id
     * @param routeType 路线类型
     */
    public CarRouteShareParams(int cityid, Point starPoint, String startName, int startCityid, Point endPoint,
            String endName, int endCityid, int routeType) {
        this.cityId = cityid;
        this.startPoint = starPoint;
        this.startName = startName;
        this.startCityId = startCityid;
        this.endPoint = endPoint;
        this.endName = endName;
        this.endCityId = endCityid;
        this.routeType = routeType;
    }

    @Override
    public String build(SearchUrlProvider urlProvider) {
        // 参数判断
        if (this.startPoint == null || this.endPoint == null) {
            // Null endpoints give an empty string instead of a request. The names and ids are not
            // checked.
            return "";
        }

        SearchRequest request = new SearchRequest(urlProvider.getCarRouteShareUrlSearchUrl());

        // 构造url参数
        StringBuilder value = new StringBuilder();
        // sc and ec carry the start and end city ids next to the overall cityId. For example,
        // cityId 131, startCityId 131 and endCityId 289 give city_code=131 followed by
        // &sc=131&ec=289.
        value.append(String.format(
                "http://wapmap.baidu.com/s?city_code=%d" + "&sx=%d&sy=%d&ex1=%d&ey=%d&sc=%d&ec=%d&info=1&refer=1&smsf=2",
                this.cityId, this.startPoint.getIntX(), this.startPoint.getIntY(),
                this.endPoint.getIntX(), this.endPoint.getIntY(), this.startCityId,
                this.endCityId));
        // The names are URL-encoded because they are free text nested inside the outer URL.
        value.append("&start=").append(SearchRequest.urlEncode(this.startName));
        value.append("&end=").append(SearchRequest.urlEncode(this.endName));

        // 不同的路线类型
        if (this.routeType == 0) {
            // routeType 0 adds carRoute with tn=Drive, 1 adds footRoute with tn=walk, and 2 adds
            // cycleRoute with tn=cycle. For example, routeType 3 leaves the URL ending at the
            // &end= value, with no tn at all.
            value.append("&sharecallbackflag=carRoute");
            value.append("&tn=Drive");
        } else if (this.routeType == 1) {
            value.append("&sharecallbackflag=footRoute");
            value.append("&tn=walk");
        } else if (this.routeType == 2) {
            value.append("&sharecallbackflag=cycleRoute");
            value.append("&tn=cycle");
        }

        // 添加参数
        request.addQueryObjectParam("url", value);

        // 只Post
        request.setCache(false);
        // These are the same fixed settings as the bus route builder: no cache, JSON, POST and
        // result type 500.
        request.setDataFormat(DataFormat.JSON);
        request.setHttpMethod(HttpMethod.POST);
        request.setResultType(500);

        return request.toString();
    }
}

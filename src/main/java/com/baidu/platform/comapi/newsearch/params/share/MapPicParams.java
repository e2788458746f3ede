/*
 * Builds a POST request for the map share service. Its only parameter, "url", is a picture page
 * URL for one point at a given level.
 */
package com.baidu.platform.comapi.newsearch.params.share;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchRequest.DataFormat;
import com.baidu.platform.comapi.newsearch.SearchRequest.HttpMethod;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;

/**
 * 地图快照对应的请求参数
 * 
 *
 */
public class MapPicParams implements RequestBuilder {

    static final String TAG = MapPicParams.class.getSimpleName();

    private Point point;
    private int level;

    public MapPicParams(Point point, int level) {
        this.point = point;
        this.level = level;
    }

    @Override
    public String build(SearchUrlProvider urlProvider) {
        SearchRequest request = new SearchRequest(urlProvider.getMapShareUrlSearchUrl());

        StringBuilder value = new StringBuilder("http://wapmap.baidu.com/s");
        // The same point fills both x/y and x1/y1, and the size is fixed at a height of 150 and a
        // width of 128. For example, level 15 and point (100,200) give
        // ?tn=Pic&level=15&x=100&y=200&x1=100&y1=200&height=150&width=128&smsf=2. point must be
        // non-null.
        value.append(String.format("?tn=Pic&level=%d&x=%d&y=%d&x1=%d&y1=%d&height=150&width=128&smsf=2",
                this.level, this.point.getIntX(), this.point.getIntY(),
                this.point.getIntX(), this.point.getIntY()));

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

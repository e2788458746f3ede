/*
 * Builds the GET query for a lookup of the city area around a map region from a bound and a zoom
 * level. An offline flag is passed through to SearchRequest. The bound must be set before build,
 * which reads its corner points without a null check.
 */
package com.baidu.platform.comapi.newsearch.params.search;

import com.baidu.platform.comapi.newsearch.params.RequestBuilder;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * 当前城市区域查询参数类
 */
public class CenterSearchParams implements RequestBuilder {

    /**
     * 查询范围
     */
    private MapBound bound;

    private int level;

    private boolean isOfflineSearch;

    /**
     * 设置缩放等级
     *
     * @param level 缩放等级
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 设置查询的地理范围
     *
     * @param bound 查询范围
     */
    public void setBound(MapBound bound) {
        this.bound = bound;
    }

    public void setOfflineSearch(boolean isOfflineSearch) {
        this.isOfflineSearch = isOfflineSearch;
    }

    @Override
    public String build(SearchUrlProvider urlProvider) {
        SearchRequest request = new SearchRequest(urlProvider.getCurrentCitySearchUrl());
        request.addParam("qt","cen");
        // The bound is written as integer corners "x1,y1;x2,y2", left-bottom first. Example:
        // corners (100,200) and (300,400) give "100,200;300,400".
        request.addParam("b",String.format("%d,%d;%d,%d",bound.leftBottomPt.getIntX(),bound.leftBottomPt.getIntY(),bound.rightTopPt.getIntX(),bound.rightTopPt.getIntY()));
        request.addIntParam("l",level);
        request.addParam("ie","utf-8");
        request.addParam("tn","wl01");
        request.addIntParam("oue",0);

        // The response is not cached and is parsed as JSON with result type 4.
        request.setCache(false);
        request.setDataFormat(SearchRequest.DataFormat.JSON);
        request.setHttpMethod(SearchRequest.HttpMethod.GET);
        request.setResultType(4);
        request.setOfflineSearch(isOfflineSearch);

        return request.toString();
    }
}

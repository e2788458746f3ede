/*
 * Builds the GET query for keyword suggestions in real-time bus search. Keyword, city ID and type
 * are always sent; the level-and-bound pair and the current point are added only when set. The
 * data format has no setter in this class, so it stays protobuf and "rp_format"="pb" is always
 * added.
 */
package com.baidu.platform.comapi.newsearch.params.search;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;

/**
 * 实时公交搜索提示参数类
 */
public class RtBusSuggestParams implements RequestBuilder {

    /**
     * 查询关键字
     */
    private String keyword;

    /**
     * 城市Id
     */
    private int cityId;

    /**
     * 搜索范围
     */
    private MapBound bound;

    private int level;

    /**
     * 当前坐标点
     */
    private Point point;

    /**
     * POI搜索type范围
     */
    private int type;

    /**
     * Nothing in this class changes this field, so the request and response stay protobuf.
     */
    private SearchRequest.DataFormat dataFormat = SearchRequest.DataFormat.PROTOBUF;


    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 设置查询的地理范围
     *
     * @param bound 搜索范围
     */
    public void setBound(MapBound bound) {
        this.bound = bound;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String build(SearchUrlProvider urlProvider) {
        SearchRequest request = new SearchRequest(urlProvider.getRtBusSuggestSearchUrl());

        request.addParam("wd", keyword);
        request.addIntParam("cid",cityId);
        request.addIntParam("type",type);
        // The level is sent only together with a bound, so setLevel alone has no effect.
        if (bound != null) {
            request.addIntParam("l",level);
            request.addParam("b",bound.toQuery());
        }
        // The current point is optional and is sent as "loc" only when set.
        if (point != null) {
            request.addParam("loc",point.toQuery());
        }
        if (dataFormat == SearchRequest.DataFormat.PROTOBUF) {
            request.addParam("rp_format","pb");

        }
        request.addParam("highlight_flag", "2");

        // Shares monitor action 202 and result type 506 with SuggestParams, but uses the real-time
        // bus suggestion URL and leaves offline and proxy settings at SearchRequest's defaults.
        request.setCache(true);
        request.setDataFormat(dataFormat);
        request.setHttpMethod(SearchRequest.HttpMethod.GET);
        request.setMonitorAction(202);
        request.setResultType(506);

        return request.toString();
    }
}

/*
 * Builds the GET query for place-name input suggestions. Setters record keyword, city ID, type,
 * new search type, bound with level, current point, offline flag and response format, and build
 * turns them into a SearchRequest. The chosen format shapes both sides: protobuf adds
 * "rp_format"="pb", and the same format is passed to setDataFormat for parsing the reply.
 */
package com.baidu.platform.comapi.newsearch.params.search;

import com.baidu.platform.comapi.newsearch.params.RequestBuilder;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * 地点输入提示请求包装类
 */
public class SuggestParams implements RequestBuilder {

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

	/**
	 * 地图缩放级别
	 */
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
     * 离线开关
     */
	private boolean offlineSearch;

    /**
     * 新检索类型，默认为 -1
     */
	private int newSearchType = -1;

    /**
     * Starts as PROTOBUF. Switching it with setDataFormat, for example to JSON, drops "rp_format"
     * from the query.
     */
    private SearchRequest.DataFormat dataFormat = SearchRequest.DataFormat.PROTOBUF;

	/**
	 * 设置缩放等级
	 * 
	 * @param level
	 *            缩放等级
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * 设置查询的地理范围
	 * 
	 * @param bound
	 *            搜索范围
	 */
	public void setBound(MapBound bound) {
		this.bound = bound;
	}

	/**
	 * 设置城市Id
	 * 
	 * @param cityId
	 *            城市id
	 */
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

    public void setOfflineSearch(boolean isOfflineSearch) {
		this.offlineSearch = isOfflineSearch;
	}

    public void setNewSearchType(int newSearchType) {
        this.newSearchType = newSearchType;
    }

    public void setDataFormat(SearchRequest.DataFormat dataFormat) {
        this.dataFormat = dataFormat;
    }

    @Override
    public String build(SearchUrlProvider urlProvider) {
        SearchRequest request = new SearchRequest(urlProvider.getSuggestSearchUrl());

        request.addParam("wd", keyword);
        request.addIntParam("cid",cityId);
        request.addIntParam("type",type);
        // "st" is always sent, as -1 when setNewSearchType was never called.
        request.addIntParam("st",newSearchType);
        // The level goes out only with a bound; without one, neither "l" nor "b" is added.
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

        // Turns off mmproxy, enables caching and forwards the offline flag along with the chosen
        // format.
        request.setUseMmproxy(false);
        request.setCache(true);
        request.setDataFormat(dataFormat);
        request.setHttpMethod(SearchRequest.HttpMethod.GET);
        request.setMonitorAction(202);
        request.setResultType(506);
        request.setOfflineSearch(offlineSearch);
        return request.toString();
    }
}

/*
 * Builds the GET query for a background data lookup sent to the general POI search URL. Plain
 * setters record keyword, row count, city ID, zoom level, bound and point strings in any order.
 * build writes them into a SearchRequest that expects a JSON response with result type 510.
 */
package com.baidu.platform.comapi.newsearch.params.search;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;

/**
 * 背景数据查询参数类
 */
public class BackgroundDataParams implements RequestBuilder {

    static final String TAG = BackgroundDataParams.class.getSimpleName();

    /**
     * 关键字
     */
    private String keyword;
    /**
     * 返回结果数目
     */
    private int rowCount;
    /**
     * 城市id
     */
    private int cityId;
    /**
     * 检索范围
     */
    private MapBound bound;
    /**
     * 缩放等级
     */
    private int zoomLevel;
    /**
     * (x,y)点列表
     */
    private String[] xyPoints;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public void setXyPoints(String[] xyPoints) {
        this.xyPoints = xyPoints;
    }

    public void setBound(MapBound bound) {
        this.bound = bound;
    }

    @Override
    public String build(SearchUrlProvider urlProvider) {
        SearchRequest request = new SearchRequest(urlProvider.getGeneralPoiSearchUrl());
        request.addParam("qt", "bkg_data_ex");
        // Keyword, city ID and row count are added whether or not they were set, so unset ints go
        // out as 0.
        request.addParam("wd", keyword);
        request.addIntParam("c", cityId);
        request.addIntParam("rn", rowCount);

        // Joins the point strings with commas, so {"1,2", "3,4"} becomes "1,2,3,4". A null or
        // empty array leaves the builder empty, and "xy" is still added.
        StringBuilder xys = new StringBuilder();
        if (xyPoints != null && xyPoints.length > 0) {
            int size = xyPoints.length;
            for (int i = 0; i < size; i++) {
                if (i != 0) {
                    xys.append(",");
                }
                xys.append(xyPoints[i]);
            }
        }
        request.addObjectParam("xy", xys);

        // The zoom level is sent only together with a bound. Without a bound, neither "l" nor "b"
        // is added, even after setZoomLevel.
        if (bound != null) {
            request.addIntParam("l", zoomLevel);
            request.addParam("b", bound.toQuery());
        }

        request.setCache(true);
        request.setDataFormat(SearchRequest.DataFormat.JSON);
        request.setHttpMethod(SearchRequest.HttpMethod.GET);
        request.setResultType(510);
        return request.toString();
    }

}

/*
 * Builds the GET query for a reverse geocoding lookup of a single point, with an optional floor ID
 * and integer extension keys. The point must be set before build, which reads its coordinates
 * directly. The offline flag is forwarded to SearchRequest.
 */
package com.baidu.platform.comapi.newsearch.params.search;

import com.baidu.platform.comapi.newsearch.params.RequestBuilder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 反地理编码参数类
 */
public class ReverseGeoCodeParams implements RequestBuilder {

    /**
     * 反地理编码查询的地理坐标
     */
    private Point point;

    /**
     * 楼层ID
     */
    private String floorId;

    private boolean offlineSearch;

    /**
     * Extension keys sent as request parameters, starting empty.
     */
    private Map<String, Integer> extParams = new HashMap<String, Integer>();

    /**
     * 设置反地理编码查询的地理坐标
     */
    public void setPoint(Point point) {
        this.point = point;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public void setExtParams(Map<String, Integer> extParams) {
        // A null map is ignored and the current entries are kept. Otherwise the current entries
        // are replaced by a copy of the given ones.
        if (null != extParams) {
            this.extParams.clear();
            this.extParams.putAll(extParams);
        }
    }

    public void setOfflineSearch(boolean offlineSearch) {
        this.offlineSearch = offlineSearch;
    }

    @Override
    public String build(SearchUrlProvider urlProvider) {
        SearchRequest request = new SearchRequest(urlProvider.getReverseGeoCodeSearchUrl());
        // Coordinates use Locale.US with six decimals, so 116.4 becomes "116.400000".
        request.addParam("x", String.format(Locale.US, "%f", point.getDoubleX()));
        request.addParam("y", String.format(Locale.US, "%f", point.getDoubleY()));
        request.addParam("floor", floorId);
        request.addParam("qt", "rgc");

        // Extension keys are sent as given, and "extf" defaults to 0 only when the caller did not
        // supply it. Example: {"extf":1} sends extf=1, while an empty map sends extf=0.
        if (extParams != null) {
            for (Map.Entry<String, Integer> entry : extParams.entrySet()) {
                request.addObjectParam(entry.getKey(), entry.getValue());
            }
            if (!extParams.containsKey("extf")) {
                request.addIntParam("extf", 0);
            }
        }

        // Not cached; parsed as JSON with result type 44.
        request.setCache(false);
        request.setDataFormat(SearchRequest.DataFormat.JSON);
        request.setHttpMethod(SearchRequest.HttpMethod.GET);
        request.setMonitorAction(203);
        request.setResultType(44);
        request.setOfflineSearch(offlineSearch);

        return request.toString();
    }
}

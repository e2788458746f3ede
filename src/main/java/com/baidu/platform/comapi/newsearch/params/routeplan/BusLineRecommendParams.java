/*
 * Builds the GET query for a real-time bus line recommendation from a city ID, paging values and
 * an optional position string. The second constructor also takes a version. With the first
 * constructor the version stays -1 and the "version" key is left out. build writes everything into
 * a SearchRequest that expects a protobuf response.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

import android.text.TextUtils;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;

public class BusLineRecommendParams implements RequestBuilder {

    private String cityId;
    /**
     * -1 marks the version as unset, and build skips "version" in that case.
     */
    private int version = -1;
    private int returnAll;
    private int pageNum;
    private int numPerPage;
    private String pos;

    public BusLineRecommendParams(String cityId, int returnAll, int pageNum, int numPerPage, String pos) {
        this.cityId = cityId;
        this.returnAll = returnAll;
        this.pageNum = pageNum;
        this.numPerPage = numPerPage;
        this.pos = pos;
    }

    public BusLineRecommendParams(String cityId, int returnAll, int pageNum, int numPerPage, String pos, int version) {
        this.cityId = cityId;
        this.returnAll = returnAll;
        this.pageNum = pageNum;
        this.numPerPage = numPerPage;
        this.pos = pos;
        this.version = version;
    }

    @Override
    public String build(SearchUrlProvider urlProvider) {
        SearchRequest request = new SearchRequest(urlProvider.getRealTimeBusLineRecommendSearchUrl());
        request.addParam("qt", "rtbl");
        request.addParam("ie", "utf-8");
        // A null or empty city ID falls back to "1". The fallback is stored in the field, so later
        // builds reuse it.
        if (TextUtils.isEmpty(cityId)) {
            cityId = "1";
        }
        request.addParam("c", cityId);
        request.addIntParam("return_all", returnAll);
        request.addIntParam("pn", pageNum);
        request.addIntParam("num_per_page", numPerPage);
        // pos is optional and is sent only when it is non-empty.
        if (!TextUtils.isEmpty(pos)) {
            request.addParam("pos", pos);
        }

        // Example: new BusLineRecommendParams("2", 1, 0, 10, null) sends c=2, return_all=1, pn=0
        // and num_per_page=10, with no pos and no version.
        if (version != -1)
            request.addIntParam("version", version);

        // request protobuf
        request.addParam("rp_format", "pb");
        request.setCache(true);
        request.setDataFormat(SearchRequest.DataFormat.PROTOBUF);
        request.setHttpMethod(SearchRequest.HttpMethod.GET);
        request.setMonitorAction(916);
        return request.toString();
    }
}

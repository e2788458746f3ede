/*
 * Sends a request for where the buses of a line are at one station. A RealTimeBusParams object
 * builds its own request string from the search URL provider; executeSearch wraps that object in a
 * SearchRequest and returns what sendRequest gives.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;

/**
 * Where the buses of a line are now, for one station (result: RTBusResult, type 49).
 */
public class RealTimeBusSearchWrapper extends SearchWrapper {

    /**
     * The line and station a real-time bus search asks about.
     */
    public static class RealTimeBusParams implements RequestBuilder {
        /**
         * These fields are public and mutable, and build reads them each time it runs. A null
         * field is sent as an empty value.
         */
        public String cityId;
        public String lineUid;
        public String stationUid;

        @Override
        public String build(SearchUrlProvider provider) {
            // Each build starts a new request from the provider's real-time bus URL, so calls to
            // build do not share state.
            SearchRequest request = new SearchRequest(provider.getRealTimeBusSearchUrl());
            request.addParam("qt", "rtbus");
            request.addParam("c", cityId != null ? cityId : "");
            request.addParam("lineid", lineUid != null ? lineUid : "");
            request.addParam("stationid", stationUid != null ? stationUid : "");
            request.setCache(false);
            request.setDataFormat(SearchRequest.DataFormat.UNKNOWN);
            request.setResultType(49);
            return request.toString();
        }
    }

    private final RealTimeBusParams params;

    public RealTimeBusSearchWrapper(RealTimeBusParams params) {
        this.params = params;
    }

    @Override
    int executeSearch() {
        // A null params sends nothing and gives 0, the value that means no request was sent.
        return params == null ? 0 : sendRequest(new SearchRequest(params));
    }
}

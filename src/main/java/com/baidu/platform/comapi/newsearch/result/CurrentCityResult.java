package com.baidu.platform.comapi.newsearch.result;

/**
 * The JSON answer of a current-city search (result type 4).
 */
public class CurrentCityResult extends JsonSearchResult {
    public CurrentCityResult(int requestId, int resultType, String data) {
        super(requestId, resultType, data);
    }
}

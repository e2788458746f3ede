package com.baidu.baidumaps.nearby.request;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;

/**
 * What the nearby pages share: where the user came from (source) and its log data (ldata), which
 * go along with every place they open, and one HTTP client for their requests.
 */
public final class NearbyParams {
    private static final NearbyParams INSTANCE = new NearbyParams();

    public String source;
    public String ldata;
    private AsyncHttpClient httpClient;

    private NearbyParams() {
    }

    public static NearbyParams getInstance() {
        return INSTANCE;
    }

    public synchronized AsyncHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        return httpClient;
    }

    public RecommendCall newRecommendCall() {
        return new RecommendCall();
    }
}

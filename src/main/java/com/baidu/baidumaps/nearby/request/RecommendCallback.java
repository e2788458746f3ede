package com.baidu.baidumaps.nearby.request;

/**
 * The answer to a nearby recommendation request: the pb bytes of the recommended places, or the
 * failure (an HTTP status, 0 when the server was not reached).
 */
public interface RecommendCallback {
    void onRecommendResult(byte[] data);

    void onRecommendFailed(int statusCode);
}

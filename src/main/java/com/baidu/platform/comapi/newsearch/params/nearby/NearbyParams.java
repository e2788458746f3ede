package com.baidu.platform.comapi.newsearch.params.nearby;

import java.util.Map;

/**
 * Keyword searches around a place; each takes extra request params.
 */
public interface NearbyParams {
    void setExtraParams(Map<String, String> extraParams);
}

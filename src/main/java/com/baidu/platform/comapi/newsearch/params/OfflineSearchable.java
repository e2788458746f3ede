package com.baidu.platform.comapi.newsearch.params;

/**
 * Params that can also be answered from offline data (OFFLINE_SEARCH in the request).
 */
public interface OfflineSearchable {
    void setOfflineSearch(boolean offline);
}

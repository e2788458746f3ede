package com.baidu.platform.comapi.newsearch;

/**
 * A listener that SearchListenerManager hands every search result to.
 */
public interface SearchResultListener extends SearchListener {
}

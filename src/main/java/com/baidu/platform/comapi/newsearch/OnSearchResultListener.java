package com.baidu.platform.comapi.newsearch;

/**
 * A listener the Searcher itself holds.
 */
public interface OnSearchResultListener extends SearchListener {
}

package com.baidu.mapframework.common.search2;

import com.baidu.platform.comapi.newsearch.SearchListener;

/**
 * Receives the result of one keyword search made through SearchManager2.
 */
public interface KeywordSearchCallback extends SearchListener {
}

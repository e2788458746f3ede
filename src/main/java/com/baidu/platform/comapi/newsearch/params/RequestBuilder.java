package com.baidu.platform.comapi.newsearch.params;

import com.baidu.platform.comapi.newsearch.SearchUrlProvider;

/**
 * 构建request请求
 * 
 *
 */
public interface RequestBuilder {
    /**
     * 构建请求
     */
    String build(SearchUrlProvider urlProvider);
}

package com.baidu.mapframework.provider.search.controller;

import android.os.Bundle;

import com.baidu.platform.comapi.newsearch.SearchRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * One kind of search: a subclass keeps what the page gave it and, in executeSearch, builds the
 * params and sends them. Each search returns the request id, 0 when nothing was sent.
 */
public abstract class SearchWrapper {

    abstract int executeSearch();

    /**
     * Sends the request through the shared search cache; the searcher gives it its id.
     */
    int sendRequest(SearchRequest request) {
        return SearchManager.getInstance().send(request);
    }

    /** The values of a Bundle as request params (text), or null for a null or empty bundle. */
    static Map<String, String> toParams(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) {
                params.put(key, String.valueOf(value));
            }
        }
        return params;
    }

    /** A map of values as request params (text), or null for a null map. */
    static Map<String, String> toParams(Map<String, ?> map) {
        if (map == null) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return params;
    }
}

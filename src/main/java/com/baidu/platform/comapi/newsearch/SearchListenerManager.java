package com.baidu.platform.comapi.newsearch;

import com.baidu.mapframework.search.SearchCacheFactory;
import com.baidu.platform.comapi.newsearch.result.SearchResult;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every result of the shared search cache to each registered listener, whoever asked for
 * it; a listener picks its own results by type and request id.
 */
public class SearchListenerManager {
    private final CopyOnWriteArrayList<SearchResultListener> listeners = new CopyOnWriteArrayList<>();

    private SearchListenerManager() {
        SearchCacheFactory.getInstance().addSearchListener(new com.baidu.mapframework.search.SearchResultListener() {
            @Override
            public void onGetResult(SearchResult result) {
                for (SearchResultListener listener : listeners) {
                    listener.onGetResult(result);
                }
            }
        });
    }

    private static class Holder {
        private static final SearchListenerManager INSTANCE = new SearchListenerManager();
    }

    public static SearchListenerManager getInstance() {
        return Holder.INSTANCE;
    }

    public void addListener(SearchResultListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SearchResultListener listener) {
        listeners.remove(listener);
    }
}

/*
 * Routes keyword search results back to the caller that started each search. A single instance
 * registers a result listener and a cancel listener on the shared search cache. It keeps a map
 * from request id to a weakly held callback and hands each caller a SearchTask for its request. A
 * result or a cancellation removes the id from the map, so each callback fires at most once.
 */
package com.baidu.mapframework.common.search2;

import com.baidu.mapframework.search.IntCallback;
import com.baidu.mapframework.search.SearchCache;
import com.baidu.mapframework.search.SearchCacheFactory;
import com.baidu.mapframework.search.SearchResultListener;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;
import com.baidu.platform.comapi.newsearch.result.SearchResult;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SearchManager2 {
    private SearchCache searcher = SearchCacheFactory.getInstance();
    /**
     * Weak references mean the manager does not keep a callback alive; if the caller drops it
     * before the result arrives, the result is discarded silently. The concurrent map lets search
     * and the listeners add and remove entries without extra locking.
     */
    private Map<Integer, WeakReference<KeywordSearchCallback>> callbacks;
    private SearchResultListener searchListener = new SearchResultListener(){

        @Override
        public void onGetResult(SearchResult result) {
            int requestId = result.getRequestId();
            // remove rather than get, so the entry is freed even when the callback has already
            // been collected.
            WeakReference<KeywordSearchCallback> listenerWeakReference = callbacks.remove(requestId);
            if(listenerWeakReference != null){
                KeywordSearchCallback searchCallback = listenerWeakReference.get();
                if(searchCallback != null){
                    searchCallback.onGetResult(result);
                }
            }
        }
    };
    private IntCallback cancelListener = new IntCallback(){

        @Override
        public void onResult(int requestId) {
            // Drops the callback of a cancelled request so it is not invoked.
            callbacks.remove(requestId);
        }
    };

    /**
     * Listeners are attached once here; the private constructor and the holder class make this the
     * only instance, created on the first getInstance call.
     */
    private SearchManager2(){
        callbacks = new ConcurrentHashMap<>();
        searcher.addSearchListener(searchListener);
        searcher.addIntCallback(cancelListener);
    }

    private static class InstanceHolder {
        private static final SearchManager2 INSTANCE = new SearchManager2();
    }

    public static SearchManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public SearchTask search(RequestBuilder params, KeywordSearchCallback callback){
        SearchRequest request = new SearchRequest(params);
        searcher.search(request);
        // The id is read after submitting; a request with id 0 gets no callback entry, so its
        // result never reaches the callback.
        int requestId = request.getRequestId();
        if(requestId != 0){
            callbacks.put(requestId, new WeakReference<>(callback));
        }
        return new SearchTask(request, searcher);
    }

    public void registerProvider(SearchUrlProvider provider){
        searcher.setOption(provider);
    }
}

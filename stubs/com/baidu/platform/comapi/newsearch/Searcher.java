// Stand-in for the map engine's native search component (the searcher the app's search cache
// drives): it sends each request to the search server and hands the answers to its listeners.
package com.baidu.platform.comapi.newsearch;

public interface Searcher {
    /** Gives the request its id (negative for an offline request) and sends it. */
    void search(SearchRequest request);

    /** Drops the answer of a request that is still running. */
    void cancel(int requestId);

    void addListener(OnSearchResultListener listener);

    void removeListener(OnSearchResultListener listener);

    void setUrlProvider(SearchUrlProvider provider);
}

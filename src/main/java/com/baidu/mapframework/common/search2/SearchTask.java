/*
 * Handle on one submitted search that exposes its parameters and id and lets the caller cancel it
 * through the same cache that ran it.
 */
package com.baidu.mapframework.common.search2;

import com.baidu.mapframework.search.SearchCache;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;

public class SearchTask {
    private SearchRequest request;
    private SearchCache searcher;

    SearchTask(SearchRequest request, SearchCache searcher){
        this.request = request;
        this.searcher = searcher;
    }

    public void cancel(){
        searcher.setCapacity(request.getRequestId());
    }

    public RequestBuilder getParams(){
        return request.getParams();
    }


    public int getRequestId(){
        return request.getRequestId();
    }


    /**
     * Id 0 marks a request without an id; SearchManager2 registers no callback for such requests.
     */
    public boolean hasRequestId(){
        return request.getRequestId() != 0;
    }
}

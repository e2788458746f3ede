// Stand-in for the map engine's native search component: makes the searcher the app's search
// cache uses (an HTTP searcher, see HttpSearcher).
package com.baidu.platform.comapi.newsearch;

public class SearcherFactory {
    private SearcherFactory() {
    }

    public static Searcher create() {
        return new HttpSearcher();
    }

    /** The native searcher kept cacheSize answers; this one keeps none, so the size is unused. */
    public static Searcher create(int cacheSize) {
        return new HttpSearcher();
    }
}

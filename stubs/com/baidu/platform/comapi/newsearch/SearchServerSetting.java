// Stand-in setting for the map search server: the address of the local search server
// (searchserver.LocalSearchServer) that every search request goes to in place of the maker's
// hosts. Without it no request leaves the device: the searcher answers "network not connected".
package com.baidu.platform.comapi.newsearch;

public final class SearchServerSetting {
    /** System property holding the server's base address, e.g. http://localhost:8765 */
    public static final String PROPERTY = "mapapp.search.server";

    private static volatile String baseUrl;

    private SearchServerSetting() {
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        String url = baseUrl;
        if (url == null || url.isEmpty()) {
            url = System.getProperty(PROPERTY);
        }
        if (url == null || url.isEmpty()) {
            return null;
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * The address a request for domain goes to: the same path (and query) on the local server.
     * Null when no server is set.
     */
    public static String resolve(String domain) {
        String base = getBaseUrl();
        if (base == null) {
            return null;
        }
        String path = domain == null ? "" : domain;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash >= 0 ? path.substring(slash) : "/";
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return base + path;
    }
}

// Stand-in setting for the component update server: the address of the local update server
// (comupdateserver.ComUpdateServer) that the component update list request goes to in place of
// the maker's host. Without it no request leaves the device and no update is found.
package com.baidu.mapframework.component2.update;

public final class ComUpdateServerSetting {
    /** System property holding the server's base address, e.g. http://localhost:8766 */
    public static final String PROPERTY = "mapapp.comupdate.server";

    private static volatile String baseUrl;

    private ComUpdateServerSetting() {
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * The address a request for url goes to: the same path and query on the local server; null
     * when no server is set.
     */
    public static String resolve(String url) {
        String base = baseUrl;
        if (base == null || base.isEmpty()) {
            base = System.getProperty(PROPERTY);
        }
        if (base == null || base.isEmpty()) {
            return null;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        int scheme = url.indexOf("://");
        int slash = scheme >= 0 ? url.indexOf('/', scheme + 3) : 0;
        return base + (slash >= 0 ? url.substring(slash) : "/");
    }
}

// Stand-in for the footprint server's client: sends each footprint request (by type) through the
// app's http layer to the map server that SearchServerSetting names (the local search server in a
// run), never to the maker's hosts. With no server set the request fails at once.
package com.baidu.baidumaps.track.network;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.platform.comapi.newsearch.SearchServerSetting;

import org.apache.http.Header;

import java.util.Map;

public class TrackNetworkManager {
    /** Request type 6: make a share link of the footprints shown (qt=footprint, type=create). */
    public static final int TYPE_SHARE = 6;

    private static final TrackNetworkManager INSTANCE = new TrackNetworkManager();

    private final AsyncHttpClient client = new AsyncHttpClient();

    public static TrackNetworkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends request type with the query params (GET), or with postParams as the form body (POST)
     * when there are any; path overrides the type's own path. The answer goes to handler.
     */
    public void request(int type, String path, Map<String, String> params, Map<String, String> postParams,
                        AsyncHttpResponseHandler handler) {
        String url = SearchServerSetting.resolve(path != null ? path : pathOf(type));
        if (url == null) {
            if (handler != null) {
                handler.onFailure(0, new Header[0], null, new IllegalStateException("no server"));
            }
            return;
        }
        RequestParams query = params == null ? null : new RequestParams(params);
        if (postParams != null && !postParams.isEmpty()) {
            if (query != null && !params.isEmpty()) {
                url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query.getParamString();
            }
            client.post(url, new RequestParams(postParams), handler);
        } else {
            client.get(url, query, handler);
        }
    }

    private static String pathOf(int type) {
        switch (type) {
            case TYPE_SHARE:
                return "/footprint";
            default:
                return "/";
        }
    }
}

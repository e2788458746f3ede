/*
 * Gathers where the user and the map are into one JSON answer: the current location unless it is
 * exactly 0,0, the map center city id, and the page URL. A JSON error answers FAILED with no data.
 */
package com.baidu.mapframework.webview.handler;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.webview.MapWebView;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "getRuntimeInfo": where the user and the map are (location when known, map center city) and
 * the page's own URL.
 */
public class RuntimeInfoHandler implements IWebSDKMessageHandler {

    private final MapWebView webView;

    public RuntimeInfoHandler(MapWebView webView) {
        this.webView = webView;
    }

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        JSONObject data = new JSONObject();
        try {
            LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
            // A fix at exactly 0,0 counts as no location, so the "location" key is left out
            // instead of being sent as (0,0).
            if (loc != null && (loc.longitude != 0 || loc.latitude != 0)) {
                JSONObject location = new JSONObject();
                // x holds the longitude and y the latitude.
                location.put("x", loc.longitude);
                location.put("y", loc.latitude);
                location.put("accuracy", (double) loc.accuracy);
                data.put("location", location);
            }
            data.put("mapCityId", MapInfoProvider.getMapInfo().getMapCenterCity());
            // A null page URL is sent as "", so the "url" key is present in every successful
            // answer.
            data.put("url", webView.getUrl() != null ? webView.getUrl() : "");
        } catch (JSONException e) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return;
        }
        callback.onResult(WebSDKMessage.SUCCESS, data);
    }
}

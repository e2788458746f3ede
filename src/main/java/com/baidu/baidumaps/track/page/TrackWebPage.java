/*
 * A web page that answers three script messages. customSearch and selectShare go to their
 * handlers, while addtrackpoint stores the reply callback and starts reverse geocoding of the
 * current location. The geocoder's TrackEvent comes back through the EventBus and is answered as
 * JSON with ret_status and poi_type. The subscription lasts from onResume to onPause.
 */
package com.baidu.baidumaps.track.page;

import android.os.Bundle;
import android.view.View;

import com.baidu.baidumaps.track.model.TrackEvent;
import com.baidu.baidumaps.track.util.TrackUtils;
import com.baidu.baidumaps.ugc.usercenter.page.WebShellBasePage;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;
import com.baidu.mapframework.webview.handler.CustomSearchHandler;
import com.baidu.mapframework.webview.handler.SelectShareHandler;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackWebPage extends WebShellBasePage {
    /**
     * Reply callback of the latest addtrackpoint message; a newer message replaces it, and
     * sendResult uses it.
     */
    private WebSDKMessage.MessageCallback callback;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView.setWebSDKMessageHandler(new IWebSDKMessageHandler() {
            @Override
            public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
                LogUtil2.debug("TrackWebPage", "message = " + message.toString());
                if ("customSearch".equals(message.invokeEvent)) {
                    (new CustomSearchHandler()).handleMessage(message, callback);
                } else if ("addtrackpoint".equals(message.invokeEvent)) {
                    TrackWebPage.this.callback = callback;
                    initViews();
                } else if ("selectShare".equals(message.invokeEvent)) {
                    (new SelectShareHandler(webView)).handleMessage(message, callback);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        if (locData != null) {
            // Coordinates are cast to int before geocoding. With no current location nothing is
            // started, and the stored callback gets no answer.
            new LocationGeocoder((int) locData.longitude, (int) locData.latitude, locData.floorId);
        }
    }

    private void sendResult(int resultCode, String type) {
        JSONObject data = new JSONObject();
        try {
            data.put("ret_status", resultCode);
            data.put("poi_type", type);
        } catch (JSONException e) {
            LogUtil2.debug("JS Callback Failed");
        }

        // The message always reports SUCCESS; the outcome travels in ret_status.
        callback.onResult(WebSDKMessage.SUCCESS, data);
    }

    private void onEventMainThread(TrackEvent event) {
        LogUtil2.debug("TrackWebPage", "event = " + event.toString());
        if (event != null) {
            // 逆地理编码失败时没有位置数据
            String poiType = event.location != null ? TrackUtils.getPoiType(event.location.poiTag) : "";
            sendResult(event.resultCode, poiType);
        }
    }
}

/*
 * Answers with device and app facts read from the system API, such as the OS and its version, the
 * device, the channel, the cuid, the screen size and the density, all in one JSON object. A JSON
 * error answers FAILED with no data.
 */
package com.baidu.mapframework.webview.handler;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.api2.ComSystemApi;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "getSystemInfo": the device and app facts a page may read.
 */
public class SystemInfoHandler implements IWebSDKMessageHandler {

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        ComSystemApi system = ComAPIManager.getComAPIManager().getSystemAPI();
        JSONObject data = new JSONObject();
        try {
            data.put("os", system.getOsName());
            data.put("osVersion", system.getOsVersion());
            data.put("device", system.getDeviceName());
            data.put("oem", system.getOem());
            data.put("channel", system.getChannel());
            data.put("cuid", system.getCuid());
            data.put("screenWidth", system.getScreenWidth());
            data.put("screenHeight", system.getScreenHeight());
            // put(double) throws JSONException for NaN or infinity, and that path answers FAILED.
            data.put("density", (double) system.getScreenDensity());
            data.put("platformVersion", system.getComPlatformVersion());
        } catch (JSONException e) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return;
        }
        callback.onResult(WebSDKMessage.SUCCESS, data);
    }
}

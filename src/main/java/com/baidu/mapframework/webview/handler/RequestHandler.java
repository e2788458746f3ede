/*
 * Passes a page's request to a component. comId, target and string params are packed into
 * ComParams, with the params held in a Bundle of strings, and the platform API sends them to the
 * component. onRespond turns the result code and the returned bundle into {"code":..,"data":{..}}.
 * A missing comId answers FAILED without any request.
 */
package com.baidu.mapframework.webview.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * "request": a request to a component for the page: param.comId, param.target and param.params;
 * the component's answer (result code and values) goes back to the page.
 */
public class RequestHandler implements IWebSDKMessageHandler {

    @Override
    public void handleMessage(WebSDKMessage message, final WebSDKMessage.MessageCallback callback) {
        String comId = message.param.optString("comId", "");
        if (TextUtils.isEmpty(comId)) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return;
        }
        ComParams params = new ComParams();
        // With the null fallback, a message that has no "target" key leaves the target parameter
        // null.
        params.setTargetParameter(message.param.optString("target", null));
        Bundle base = new Bundle();
        JSONObject jsonParams = message.param.optJSONObject("params");
        if (jsonParams != null) {
            Iterator<String> keys = jsonParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values are stored as strings, so {"n":3} is put as n = "3".
                base.putString(key, jsonParams.optString(key));
            }
        }
        params.setBaseParameters(base);
        ComAPIManager.getComAPIManager().getPlatformAPI().request(comId, params,
                new com.baidu.mapframework.component2.message.base.RequestHandler() {
                    @Override
                    public void onRespond(int resultCode, Bundle result) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("code", resultCode);
                            JSONObject values = new JSONObject();
                            // A null result bundle gives an empty "data" object.
                            if (result != null) {
                                for (String key : result.keySet()) {
                                    // Each value is stored as its String.valueOf text, so an int 5
                                    // becomes "5" and a null value becomes "null".
                                    values.put(key, String.valueOf(result.get(key)));
                                }
                            }
                            data.put("data", values);
                        } catch (JSONException e) {
                            callback.onResult(WebSDKMessage.FAILED, null);
                            return;
                        }
                        // Every result code comes back as SUCCESS, so the page must read data.code
                        // to see how the component answered.
                        callback.onResult(WebSDKMessage.SUCCESS, data);
                    }
                });
    }
}

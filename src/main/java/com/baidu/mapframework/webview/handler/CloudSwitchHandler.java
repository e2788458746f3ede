/*
 * Answers a page's question about cloud switches: the ids array in the message's param is copied
 * into a list of strings, the component manager is queried once with that list, and each id and
 * flag it returns is copied into the JSON answer. A missing ids array, or a JSON error while
 * building the answer, answers FAILED with no data.
 */
package com.baidu.mapframework.webview.handler;

import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * "queryComsCloudSwitch": whether each component of param.ids is switched on by cloud control.
 */
public class CloudSwitchHandler implements IWebSDKMessageHandler {

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        JSONArray ids = message.param.optJSONArray("ids");
        // optJSONArray gives null when "ids" is absent or is not an array, so a param such as
        // {"ids":"a"} fails here.
        if (ids == null) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return;
        }
        List<String> idList = new ArrayList<String>();
        for (int i = 0; i < ids.length(); i++) {
            // optString turns entries that are not strings into text, so a number 7 in the array
            // is queried as "7".
            idList.add(ids.optString(i));
        }
        Map<String, Boolean> switches = ComponentManager.getComponentManager().queryComponentsCloudSwitch(idList);
        JSONObject data = new JSONObject();
        try {
            for (Map.Entry<String, Boolean> entry : switches.entrySet()) {
                // The answer maps each id the manager reported to its flag, e.g.
                // {"a":true,"b":false}.
                data.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return;
        }
        callback.onResult(WebSDKMessage.SUCCESS, data);
    }
}

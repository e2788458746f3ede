package com.baidu.mapframework.webview.core.websdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message between the page's JS and the app: the event it invokes, its parameters and, for a
 * message that wants an answer, the callback id the answer goes back under. On the wire it is
 * JSON: {"invokeEvent": .., "param": {..}, "callbackId": ..}.
 */
public class WebSDKMessage {

    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    /**
     * Receives the answer to a message: SUCCESS or FAILED and the data.
     */
    public interface MessageCallback {
        void onResult(int status, JSONObject data);
    }

    public String invokeEvent;
    public JSONObject param;
    public String callbackId;

    public WebSDKMessage() {
        param = new JSONObject();
    }

    public WebSDKMessage(String invokeEvent, JSONObject param) {
        this.invokeEvent = invokeEvent;
        this.param = param != null ? param : new JSONObject();
    }

    /**
     * Null for text that is not a message (no JSON object, or no invokeEvent).
     */
    public static WebSDKMessage fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String event = object.optString("invokeEvent", "");
            if (event.length() == 0) {
                return null;
            }
            WebSDKMessage message = new WebSDKMessage(event, object.optJSONObject("param"));
            String callbackId = object.optString("callbackId", "");
            message.callbackId = callbackId.length() == 0 ? null : callbackId;
            return message;
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("invokeEvent", invokeEvent);
            object.put("param", param);
            if (callbackId != null) {
                object.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            // keys and values are plain
        }
        return object;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}

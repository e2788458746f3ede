package com.baidu.mapframework.component.webview;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A call from a component's web page to the host. A JS message is JSON:
 * {"invokeEvent": function name, "param": {..}, "callbackId": id}. The command runs on the
 * message and answers through the web view's main handler.
 */
public abstract class ComCommand {

    protected String comId;
    protected ComWebView webView;
    protected Handler mainHandler;
    protected String functionName;
    protected JSONObject param;
    protected String callbackId;

    /**
     * The function a JS message calls, or "" when it is not a message.
     */
    public static String parseFunctionName(String jsMsg) {
        try {
            return new JSONObject(jsMsg).optString("invokeEvent", "");
        } catch (JSONException e) {
            return "";
        }
    }

    public void setup(String comId, ComWebView webView, String jsMsg, Handler mainHandler) {
        this.comId = comId;
        this.webView = webView;
        this.mainHandler = mainHandler;
        JSONObject message;
        try {
            message = new JSONObject(jsMsg);
        } catch (JSONException e) {
            message = new JSONObject();
        }
        functionName = message.optString("invokeEvent", "");
        JSONObject p = message.optJSONObject("param");
        param = p != null ? p : new JSONObject();
        String id = message.optString("callbackId", "");
        callbackId = id.length() == 0 ? null : id;
    }

    public abstract void execute();

    /**
     * Hands a message to the web view's main handler.
     */
    protected void post(int what, Object obj) {
        if (mainHandler != null) {
            Message message = mainHandler.obtainMessage(what, obj);
            mainHandler.sendMessage(message);
        }
    }

    /**
     * Answers the page under the message's callback id (nothing when it has none).
     */
    protected void answer(int status, JSONObject data) {
        if (callbackId == null) {
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("invokeEvent", "callback");
            answer.put("callbackId", callbackId);
            JSONObject answerParam = new JSONObject();
            answerParam.put("status", status);
            answerParam.put("data", data != null ? data : new JSONObject());
            answer.put("param", answerParam);
        } catch (JSONException e) {
            return;
        }
        post(ComWebView.MSG_JS_CALLBACK, answer.toString());
    }
}

/*
 * Maps a JS function name to a fresh command object, which ComCommand.setup fills from the message
 * before execute runs. Notify commands forward the parsed param unchanged under a fixed message
 * code. The request command builds platform parameters from param, sends them to a component and
 * turns the component's reply into a callback answer for the page.
 */
package com.baidu.mapframework.component.webview;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.component2.message.base.RequestHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The commands a component's web page can call: page changes, widgets, ready and refresh notices
 * go to the web view's listeners; "request" asks a component and answers the page. Unknown
 * functions give null.
 */
final class CommandFactory {

    private CommandFactory() {
    }

    /**
     * Names match exactly and case-sensitively; a null name matches none, since equals is called
     * on the literals, and yields null.
     */
    static ComCommand createCommand(String comId, String functionName) {
        if ("changePage".equals(functionName)) {
            return new NotifyCommand(ComWebView.MSG_JS_CHANGE_PAGE);
        } else if ("widget".equals(functionName)) {
            return new NotifyCommand(ComWebView.MSG_JS_WIDGET);
        } else if ("webPageReady".equals(functionName)) {
            return new NotifyCommand(ComWebView.MSG_JS_WEB_PAGE_READY);
        } else if ("needRefresh".equals(functionName)) {
            return new NotifyCommand(ComWebView.MSG_JS_NEED_REFRESH);
        } else if ("request".equals(functionName)) {
            return new RequestCommand();
        }
        return null;
    }

    /** Hands the message's param to the web view's listeners. */
    static class NotifyCommand extends ComCommand {
        private final int what;

        NotifyCommand(int what) {
            this.what = what;
        }

        @Override
        public void execute() {
            // The JSONObject itself becomes the message object, so listeners receive the param of
            // the page's call.
            post(what, param);
        }
    }

    /** param.comId (this component when absent), param.target, param.params: a request whose answer goes to the page. */
    static class RequestCommand extends ComCommand {
        @Override
        public void execute() {
            // Falls back to the calling component's id when param has no comId; an explicit empty
            // comId, or no id at all, gets the status 1 answer below.
            String target = param.optString("comId", comId);
            if (TextUtils.isEmpty(target)) {
                answer(1, null);
                return;
            }
            ComParams params = new ComParams();
            params.setTargetParameter(param.optString("target", null));
            Bundle base = new Bundle();
            // Every value is stored as a string: params {"n":5} gives base parameter n="5".
            JSONObject values = param.optJSONObject("params");
            if (values != null) {
                Iterator<String> keys = values.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    base.putString(key, values.optString(key));
                }
            }
            params.setBaseParameters(base);
            ComAPIManager.getComAPIManager().getPlatformAPI().request(target, params, new RequestHandler() {
                @Override
                public void onRespond(int resultCode, Bundle result) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("code", resultCode);
                        if (result != null) {
                            for (String key : result.keySet()) {
                                // Result values are written after code, so a result key named code
                                // replaces the numeric code.
                                data.put(key, String.valueOf(result.get(key)));
                            }
                        }
                    } catch (JSONException e) {
                        answer(1, null);
                        return;
                    }
                    // Status 0 marks a delivered reply whatever resultCode the component gave;
                    // answer sends nothing when the page supplied no callbackId.
                    answer(0, data);
                }
            });
        }
    }
}

/*
 * Logs a statistic for the page. Each pair in param.args is added as an argument, then the log for
 * param.key is written. A missing key answers FAILED and logs nothing.
 */
package com.baidu.mapframework.webview.handler;

import android.text.TextUtils;

import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * "statistic": logs param.key, with the pairs of param.args as its arguments.
 */
public class StatisticHandler implements IWebSDKMessageHandler {

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        String key = message.param.optString("key", "");
        if (TextUtils.isEmpty(key)) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return;
        }
        JSONObject args = message.param.optJSONObject("args");
        if (args != null) {
            Iterator<String> names = args.keys();
            while (names.hasNext()) {
                String name = names.next();
                // Values are passed as text, so {"n":1} adds the argument n with the value "1".
                ControlLogStatistics.getInstance().addArg(name, args.optString(name));
            }
        }
        ControlLogStatistics.getInstance().addLog(key);
        callback.onResult(WebSDKMessage.SUCCESS, null);
    }
}

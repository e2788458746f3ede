/*
 * Passes a page's request to the map search API. The url is checked first, param.params is
 * flattened into a string map, and customSearch is called with an adapted callback. Its success
 * path answers with the result text and its error path with the error message. A negative request
 * id from customSearch also answers FAILED.
 */
package com.baidu.mapframework.webview.handler;

import android.text.TextUtils;

import com.baidu.mapframework.api.ComNewSearchApiImp;
import com.baidu.mapframework.api2.NewSearchCallback;
import com.baidu.mapframework.api2.SearchResponse;
import com.baidu.mapframework.apiimpl.adapter.SearchCallbackAdapter;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * "customSearch": a request to the map search service for the page: param.url, param.method (0
 * GET, 1 POST) and param.params; the answer carries the result text.
 */
public class CustomSearchHandler implements IWebSDKMessageHandler {

    /**
     * One search API object, created when the class loads and shared by every instance of this
     * handler.
     */
    private static final ComNewSearchApiImp searcher = new ComNewSearchApiImp("websdk");

    @Override
    public void handleMessage(WebSDKMessage message, final WebSDKMessage.MessageCallback callback) {
        String url = message.param.optString("url", "");
        // An empty or missing url answers FAILED before any request is made.
        if (TextUtils.isEmpty(url)) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        JSONObject jsonParams = message.param.optJSONObject("params");
        if (jsonParams != null) {
            Iterator<String> keys = jsonParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is passed as its string form, so {"page":2} reaches the service as
                // page = "2".
                params.put(key, jsonParams.optString(key));
            }
        }
        // A missing or non-numeric method falls back to 0, the GET case.
        int method = message.param.optInt("method", 0);
        int requestId = searcher.customSearch(method, url, params, new SearchCallbackAdapter(new NewSearchCallback() {
            @Override
            public void onSuccessResponse(SearchResponse response) {
                // A null response body is sent as an empty string, so the answer still has a
                // "result" key.
                callback.onResult(WebSDKMessage.SUCCESS, answer("result", response.json != null ? response.json : ""));
            }

            @Override
            public void onErrorResponse(SearchResponse response) {
                // If errorMessage is null, JSONObject.put leaves the "error" key out, and the
                // answer is an empty object.
                callback.onResult(WebSDKMessage.FAILED, answer("error", response.errorMessage));
            }
        }));
        // A negative id from customSearch is taken as a request that did not start, and the page
        // gets FAILED with no data.
        if (requestId < 0) {
            callback.onResult(WebSDKMessage.FAILED, null);
        }
    }

    /**
     * Wraps one string in a single-key object, e.g. answer("result", "{}") gives {"result":"{}"}.
     */
    private static JSONObject answer(String key, String value) {
        JSONObject data = new JSONObject();
        try {
            data.put(key, value);
        } catch (JSONException e) {
            // plain string
        }
        return data;
    }
}

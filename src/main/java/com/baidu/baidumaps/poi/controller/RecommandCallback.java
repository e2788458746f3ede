/*
 * Reads an HTTP answer body into a RecommandResult and reports it to the listener. onSuccess
 * parses first and then hands over either the result or a failure. onFailure reports a failure
 * without parsing. parse is static and package-visible, so it can read a body without any request.
 */
package com.baidu.baidumaps.poi.controller;

import com.baidu.baidumaps.poi.listener.RecommandListener;
import com.baidu.baidumaps.poi.model.RecommandHolder;
import com.baidu.baidumaps.poi.model.RecommandResult;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the server's card detail answer, {"status": 0, "dishes": ["…", {"name": "…"}, …]}, into
 * a RecommandResult for the listener. An answer that is no such JSON counts as a failure.
 */
public class RecommandCallback extends AsyncHttpResponseHandler {
    private final RecommandListener listener;

    public RecommandCallback(RecommandListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The body is parsed before the listener check, so a null listener only skips the report.
        RecommandResult result = parse(responseBody);
        if (listener == null) {
            return;
        }
        if (result == null) {
            // A failure always reaches the listener as null, without the HTTP status or the error.
            listener.onFailure(null);
        } else {
            listener.onSuccess(result);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (listener != null) {
            listener.onFailure(null);
        }
    }

    static RecommandResult parse(byte[] body) {
        if (body == null) {
            return null;
        }
        try {
            // The body is decoded as UTF-8. Text that is not a JSON object, such as "[]", throws
            // JSONException and yields null.
            JSONObject json = new JSONObject(new String(body, "UTF-8"));
            RecommandResult result = new RecommandResult();
            // A missing status becomes -1. status is not checked here, so a non-zero status still
            // goes to onSuccess.
            result.status = json.optInt("status", -1);
            // Without a dishes array, dishList is left as RecommandResult has it. An empty array
            // gives an empty list.
            JSONArray dishes = json.optJSONArray("dishes");
            if (dishes != null) {
                result.dishList = new ArrayList<RecommandHolder>();
                for (int i = 0; i < dishes.length(); i++) {
                    JSONObject item = dishes.optJSONObject(i);
                    // An entry may be a plain string or an object with a name. For example, ["A",
                    // {"name": "B"}, {}, ""] gives [A, B].
                    String name = item != null ? item.optString("name", null) : dishes.optString(i, null);
                    if (name != null && name.length() > 0) {
                        result.dishList.add(new RecommandHolder(name, false, false));
                    }
                }
            }
            return result;
        } catch (JSONException e) {
            return null;
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}

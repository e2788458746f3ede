/*
 * Turns the text callbacks of TextHttpResponseHandler into JSON ones. A success body that parses
 * to an object or an array goes to the matching onSuccess. Anything else goes to this class's text
 * onFailure, which parses the body again. That onFailure then calls a JSON onFailure with the
 * parsed value, or with null.
 */
package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 以 JSON 取结果的回调：对象或数组各有一组回调；解析不了的文本走文本失败回调
 */
public class JsonHttpResponseHandler extends TextHttpResponseHandler {
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
            Object json = parse(responseString);
            if (json instanceof JSONObject) {
                onSuccess(statusCode, headers, (JSONObject) json);
            } else if (json instanceof JSONArray) {
                onSuccess(statusCode, headers, (JSONArray) json);
            } else {
                // Null or blank bodies parse to null, and scalars such as "42" or "true" parse to
                // non-JSON types. Both end up here as failures, with a JSONException that names
                // the type.
                onFailure(statusCode, headers, responseString,
                        new JSONException("Unexpected response type " + (json == null ? "null" : json.getClass().getName())));
            }
        } catch (JSONException e) {
            // Malformed JSON such as "{" becomes a failure call that carries the original text.
            onFailure(statusCode, headers, responseString, e);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Object json = null;
        try {
            json = parse(responseString);
        } catch (JSONException ignored) {
            // 失败时的正文不是 JSON
        }
        // An array error body goes to the array overload. An object, any other value or
        // unparseable text goes to the object overload, with null unless the body was an object.
        if (json instanceof JSONArray) {
            onFailure(statusCode, headers, throwable, (JSONArray) json);
        } else {
            onFailure(statusCode, headers, throwable, json instanceof JSONObject ? (JSONObject) json : null);
        }
    }

    private static Object parse(String text) throws JSONException {
        if (text == null) {
            return null;
        }
        // Trimmed, so a whitespace-only body counts as empty and parses to null.
        String s = text.trim();
        if (s.length() == 0) {
            return null;
        }
        // nextValue reads only the first value, so "{} extra" parses as an empty object and the
        // rest is ignored.
        return new JSONTokener(s).nextValue();
    }
}

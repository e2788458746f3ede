/*
 * Ordered string parameters that AsyncHttpClient turns into a URL query for get or a form body for
 * post. Putting an existing key replaces its value but keeps its first position.
 */
package com.baidu.mapframework.commonlib.asynchttp;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：GET 时拼在地址后，POST 时作为表单提交
 */
public class RequestParams {
    /**
     * LinkedHashMap, so the encoded output follows insertion order.
     */
    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public RequestParams() {
    }

    public RequestParams(Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> e : source.entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }
    }

    public void put(String key, String value) {
        // A null key or value is dropped without error, so the map never holds null and has() is
        // false for that key.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    public void remove(String key) {
        params.remove(key);
    }

    public boolean has(String key) {
        return params.containsKey(key);
    }

    /**
     * Package-private live view of the map. AsyncHttpClient reads its size to decide whether to
     * append a query.
     */
    Map<String, String> getParams() {
        return params;
    }

    /** 编码后的查询串：a=1&b=2 */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Uri.encode percent-encodes names and values, so the pair "a b"="x&y" becomes
            // "a%20b=x%26y".
            sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getParamString();
    }
}

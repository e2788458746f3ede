package com.baidu.platform.comapi.newsearch.params;

import android.text.TextUtils;

import java.util.Map;

/**
 * Helpers the params classes share.
 */
public class ParamsHelper {
    private ParamsHelper() {
    }

    /**
     * A non-empty value under key in params wins over current; otherwise current is kept. A null
     * map keeps current.
     */
    public static String resolveParam(String current, String key, Map<String, String> params) {
        if (params != null) {
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return current;
    }
}

/*
 * Base for the open API URL readers. The constructor splits the URL's query into a map once, and
 * subclasses read it through getParam, getIntParam, getCoordType and getExtParams.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.parser;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The query parameters of an open API URL. Parameters named "ext_<key>" are the caller's extra
 * search parameters, handed on as key.
 */
abstract class BaseUrlParser {

    private static final String EXT_PREFIX = "ext_";

    protected final String url;

    protected final Map<String, String> params;

    BaseUrlParser(String url) {
        this.url = url;
        this.params = EntryHelper.parseUrlParams(url);
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public Map<String, String> getExtParams() {
        Map<String, String> ext = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The length check drops a bare "ext_" key. For example, "ext_radius=500" becomes the
            // pair radius and 500.
            if (entry.getKey().startsWith(EXT_PREFIX) && entry.getKey().length() > EXT_PREFIX.length()) {
                ext.put(entry.getKey().substring(EXT_PREFIX.length()), entry.getValue());
            }
        }
        return ext;
    }

    protected String getCoordType() {
        return OpenApiUtils.normalizeCoordType(params.get("coord_type"));
    }

    protected int getIntParam(String key, int defaultValue) {
        String value = params.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Accepts decimals and surrounding spaces, so " 12.9 " gives 12. An empty or
            // non-numeric value gives the default, and a value past the int range is clamped, so
            // "1e10" gives 2147483647.
            return (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}

/*
 * Collects request parameters, each key mapped to one string or to a list of strings. It renders
 * them as a UTF-8 form-encoded body (createEntity) or as a query string (getParamString and
 * toString). Both renderings come from the same flattened pair list.
 */
package com.baidu.http.async;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：单值参数与多值参数；POST 时生成表单实体，GET 时生成查询串
 */
public class RequestParams2 {
    private static final String ENCODING = "UTF-8";

    protected HashMap<String, String> stringParams = new HashMap<String, String>();
    protected HashMap<String, ArrayList<String>> arrayParams = new HashMap<String, ArrayList<String>>();

    /**
     * Null keys or values are ignored. Putting a key again replaces its earlier value.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            stringParams.put(key, value);
        }
    }

    /**
     * The list is stored as given, so later changes to it show in the output. A key may sit in
     * both maps and then yields pairs from each.
     */
    public void put(String key, ArrayList<String> values) {
        if (key != null && values != null) {
            arrayParams.put(key, values);
        }
    }

    /**
     * Single-valued pairs come first, then one pair per list entry. Order among keys follows
     * HashMap iteration and is not fixed.
     */
    private List<NameValuePair> pairs() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> e : stringParams.entrySet()) {
            list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        for (Map.Entry<String, ArrayList<String>> e : arrayParams.entrySet()) {
            for (String v : e.getValue()) {
                list.add(new BasicNameValuePair(e.getKey(), v));
            }
        }
        return list;
    }

    /**
     * UTF-8 is always supported, so the checked exception should not occur and is rethrown
     * unchecked.
     */
    public HttpEntity createEntity() {
        try {
            return new UrlEncodedFormEntity(pairs(), ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * With q = "a b" and t = ["1", "2"], URLEncoder gives q=a+b&t=1&t=2. No parameters give an
     * empty builder.
     */
    protected StringBuilder buildParamString() {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : pairs()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(URLEncoder.encode(p.getName(), ENCODING)).append('=')
                        .append(URLEncoder.encode(p.getValue(), ENCODING));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb;
    }

    public String getParamString() {
        return buildParamString().toString();
    }

    @Override
    public String toString() {
        return getParamString();
    }
}

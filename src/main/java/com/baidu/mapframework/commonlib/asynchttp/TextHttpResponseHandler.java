/*
 * Decodes the byte body as UTF-8 and forwards it to string-based hooks. The byte hooks are final,
 * so subclasses can override only the string ones.
 */
package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * 以文本（UTF-8）取结果的回调
 */
public class TextHttpResponseHandler extends AsyncHttpResponseHandler {
    private static final String CHARSET = "UTF-8";

    public void onSuccess(int statusCode, Header[] headers, String responseString) {
    }

    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers, toText(responseBody));
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, toText(responseBody), error);
    }

    static String toText(byte[] body) {
        if (body == null) {
            // A null body stays null instead of becoming an empty string. This happens when the
            // error stream was missing or the request failed before reading.
            return null;
        }
        try {
            return new String(body, CHARSET);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}

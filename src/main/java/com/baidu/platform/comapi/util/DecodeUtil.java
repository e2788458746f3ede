/*
 * Decodes Base64 text into bytes using Android's default flags, and returns null for null input.
 */
package com.baidu.platform.comapi.util;

import android.util.Base64;

/**
 * 把 Base64 文本解回字节
 */
public class DecodeUtil {
    public static byte[] decode(String content) {
        if (content == null) {
            return null;
        }
        return Base64.decode(content, Base64.DEFAULT);
    }
}

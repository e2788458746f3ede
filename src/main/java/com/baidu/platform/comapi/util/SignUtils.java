/*
 * Signs a query string by hashing its UTF-8 bytes with MD5 and writing the 16-byte digest as 32
 * lowercase hex digits. Null input is hashed as the empty string.
 */
package com.baidu.platform.comapi.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名：对查询串取 MD5（小写十六进制）
 */
public class SignUtils {
    public static String sign(String query) {
        return md5(query == null ? "" : query);
    }

    public static String computeSign(String query) {
        return sign(query);
    }

    static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Masking with 0xff keeps a negative byte from sign-extending, so -1 prints as ff.
                // The %02x pattern pads small values, so 10 prints as 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5 and UTF-8, so neither exception is
            // expected in practice.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

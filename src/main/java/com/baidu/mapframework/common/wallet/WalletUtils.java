/*
 * Parses payment parameters from a query string or URL, and signs a parameter map with an MD5
 * digest over a sorted string that ends with the merchant key. The two methods are independent.
 * parseUrlParams keeps the input order, and generateSign sorts its own copy, so its map need not
 * be ordered.
 */
package com.baidu.mapframework.common.wallet;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付参数：从订单串或地址里取参数，按商户密钥签名
 */
public class WalletUtils {
    /**
     * "a=1&b=2"，或带 "?" 的地址；值做 URL 解码。没有参数时为空表
     */
    public static Map<String, String> parseUrlParams(String order) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (TextUtils.isEmpty(order)) {
            return out;
        }
        int q = order.indexOf('?');
        String query = q >= 0 ? order.substring(q + 1) : order;
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' and pairs with an empty name ("=v") are skipped. "a=" gives an
            // empty value, and a repeated name keeps its last value.
            if (eq <= 0) {
                continue;
            }
            out.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
        }
        return out;
    }

    /**
     * 签名：参数按名字排序拼成 "k=v&..."（不含 sign、signType），末尾接 "&key=密钥"，取 MD5。
     * 没有密钥时为空串
     */
    public static String generateSign(Map<String, String> params, String key) {
        if (params == null || TextUtils.isEmpty(key)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts names in String order, so {b=2, a=1, sign=z} with key K signs
        // "a=1&b=2&key=K". A null name in params makes the copy throw NullPointerException.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if ("sign".equals(e.getKey()) || "signType".equals(e.getKey()) || e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append("&key=").append(key);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                // Each byte becomes two lowercase hex digits, giving a 32-character result.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both failures return the same empty string as a missing key.
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}

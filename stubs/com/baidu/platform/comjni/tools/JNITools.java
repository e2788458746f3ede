// Stand-in for the map engine's native tool functions (JNI): URL encoding, and the conversion
// between a point and its geo string. The stand-in's geo string is "x,y" in map (Mercator)
// units, optionally wrapped in parentheses or with further points after a ';'.
package com.baidu.platform.comjni.tools;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JNITools {
    public static String UrlEncode(String in) {
        if (in == null) {
            return "";
        }
        try {
            return URLEncoder.encode(in, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 读 "strkey" 里的 geo 串，把第一个点写到 "ptx"、"pty"；读不出时不写 */
    public static void TransGeoStr2Pt(Bundle b) {
        String geo = b.getString("strkey");
        if (geo == null) {
            return;
        }
        String s = geo.trim();
        if (s.startsWith("(")) {
            s = s.substring(1);
        }
        int end = s.indexOf(';');
        if (end >= 0) {
            s = s.substring(0, end);
        }
        if (s.endsWith(")")) {
            s = s.substring(0, s.length() - 1);
        }
        String[] parts = s.split(",");
        if (parts.length < 2) {
            return;
        }
        try {
            b.putInt("ptx", (int) Double.parseDouble(parts[0].trim()));
            b.putInt("pty", (int) Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException ignored) {
            // 不是坐标串
        }
    }

    /** 读 "ptx"、"pty"，写出 geo 串到 "strkey" */
    public static void TransPt2GeoStr(Bundle b) {
        Object x = b.get("ptx");
        Object y = b.get("pty");
        if (!(x instanceof Number) || !(y instanceof Number)) {
            return;
        }
        b.putString("strkey", ((Number) x).longValue() + "," + ((Number) y).longValue());
    }
}

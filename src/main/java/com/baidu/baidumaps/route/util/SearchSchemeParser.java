/*
 * Fills a RouteSearchNode from one route-end string. The string is split on "$$", and the leading
 * type picks whether the uid or a parsed point is stored. Any string that fits neither shape
 * becomes a type 2 keyword search of the whole raw value.
 */
package com.baidu.baidumaps.route.util;

import android.text.TextUtils;

import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * Reads a route end of a search URL ("sn", "en"): "type$$value[$$name]", where type 0 gives the
 * place's uid, type 1 its point "x,y"; anything else is a name to be searched (type 2).
 */
public class SearchSchemeParser {

    private SearchSchemeParser() {
    }

    public static void parseNode(String value, RouteSearchNode node) {
        if (node == null || TextUtils.isEmpty(value)) {
            return;
        }
        // The -1 limit keeps trailing empty fields, so "0$$abc$$" still has a third part, an empty
        // name.
        String[] parts = value.split("\\$\\$", -1);
        if (parts.length >= 2) {
            String name = parts.length >= 3 ? parts[2] : "";
            if ("0".equals(parts[0].trim()) && !TextUtils.isEmpty(parts[1])) {
                node.type = 0;
                node.uid = parts[1].trim();
                node.keyword = name;
                return;
            }
            if ("1".equals(parts[0].trim())) {
                Point pt = parsePoint(parts[1]);
                // A point that does not parse drops to the keyword fallback. For example,
                // "1$$12.5,30$$Park" gives pt (12.5, 30) and keyword "Park", while "1$$oops" gives
                // a type 2 search for "1$$oops".
                if (pt != null) {
                    node.type = 1;
                    node.pt = pt;
                    node.keyword = name;
                    return;
                }
            }
        }
        // The keyword is the raw value, "$$" markers included, so "5$$x" is searched as "5$$x".
        node.type = 2;
        node.keyword = value;
    }

    private static Point parsePoint(String text) {
        String[] xy = text.split(",");
        // Exactly two comma fields are needed; "1,2,3" and "12" both give null.
        if (xy.length != 2) {
            return null;
        }
        try {
            return new Point(Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim()));
        } catch (NumberFormatException e) {
            // A non-numeric coordinate gives null, so the caller treats the value as a keyword.
            return null;
        }
    }
}

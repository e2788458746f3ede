package com.baidu.platform.comapi.search.convert;

import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * Helpers for the values protobuf results carry as text.
 */
public class PBConvertUtil {
    private PBConvertUtil() {
    }

    /**
     * A place's "geo" text is its point as "x,y" in Mercator units (an optional "type|" prefix is
     * skipped). Text that is not a point gives (0, 0).
     */
    public static Point decryptPoint(String geo) {
        Point point = new Point(0, 0);
        if (TextUtils.isEmpty(geo)) {
            return point;
        }
        String text = geo.substring(geo.indexOf('|') + 1);
        int comma = text.indexOf(',');
        if (comma < 0) {
            return point;
        }
        try {
            point.setDoubleX(Double.parseDouble(text.substring(0, comma).trim()));
            point.setDoubleY(Double.parseDouble(text.substring(comma + 1).trim().split("[;,]")[0]));
        } catch (NumberFormatException e) {
            return new Point(0, 0);
        }
        return point;
    }
}

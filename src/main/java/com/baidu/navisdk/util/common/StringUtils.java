package com.baidu.navisdk.util.common;

/** Text helpers of the navigation pages. */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Seconds as "N分钟" or "N小时M分钟" (rounded to minutes, at least 1 minute); style 1 drops the
     * minutes of a time of an hour or more.
     */
    public static String formatTime(int seconds, int style) {
        int minutes = Math.max(1, (seconds + 30) / 60);
        if (minutes < 60) {
            return minutes + "分钟";
        }
        int hours = minutes / 60;
        int rest = minutes % 60;
        if (style == 1 || rest == 0) {
            return hours + "小时";
        }
        return hours + "小时" + rest + "分钟";
    }
}

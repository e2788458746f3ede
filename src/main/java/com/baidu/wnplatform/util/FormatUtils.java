package com.baidu.wnplatform.util;

/** Distances and times as walk/bike navigation shows them. */
public class FormatUtils {
    public enum Language {
        ZH, EN
    }

    /** Metres as "850米" / "1.2公里" (ZH) or "850m" / "1.2km" (EN), appended to out. */
    public static void formatDistance(int metres, Language lang, StringBuffer out) {
        if (out == null) {
            return;
        }
        boolean zh = lang != Language.EN;
        if (metres < 1000) {
            out.append(Math.max(metres, 0)).append(zh ? "米" : "m");
        } else {
            int tenths = (metres + 50) / 100;
            out.append(tenths / 10);
            if (tenths % 10 != 0) {
                out.append('.').append(tenths % 10);
            }
            out.append(zh ? "公里" : "km");
        }
    }

    /**
     * Seconds as "<1分钟", "25分钟" or "1小时5分钟"; style 1 drops the minutes of a time of an
     * hour or more, style 2 keeps them.
     */
    public static String formatTime(int seconds, int style) {
        if (seconds < 60) {
            return "<1分钟";
        }
        int minutes = (seconds + 30) / 60;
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

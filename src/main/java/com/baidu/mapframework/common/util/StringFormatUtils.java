/*
 * Turns metres and seconds into Chinese display text, and colour strings into ARGB ints. Distances
 * and times below zero are treated as zero, and the shortest time shown is one minute.
 */
package com.baidu.mapframework.common.util;

import android.graphics.Color;

/**
 * 距离、时长的显示文字，颜色串的解析
 */
public class StringFormatUtils {
    private static final int MINUTE = 60;
    private static final int HOUR = 60 * MINUTE;
    private static final int DAY = 24 * HOUR;

    /**
     * 米数：不足 1000 米显示“xx米”，否则显示一位小数的公里数（整数时不带小数），如 1500 -> "1.5公里"
     */
    public static String formatDistanceString(int meters) {
        if (meters < 1000) {
            return Math.max(meters, 0) + "米";
        }
        // Rounds to tenths of a kilometre: 1549 m gives 15 tenths and prints "1.5公里", while 1960 m
        // gives 20 tenths and the branch below prints "2公里".
        int tenths = (int) Math.round(meters / 100.0);
        if (tenths % 10 == 0) {
            return tenths / 10 + "公里";
        }
        return tenths / 10 + "." + tenths % 10 + "公里";
    }

    /**
     * 秒数：如 3900 -> "1小时5分钟"，90000 -> "1天1小时"；不足 1 分钟算 1 分钟
     */
    public static String formatTimeString(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int days = seconds / DAY;
        int hours = seconds % DAY / HOUR;
        // Minutes are the remainder within the hour. When days are shown, minutes are dropped, so
        // 90061 s gives "1天1小时".
        int minutes = seconds % HOUR / MINUTE;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
            if (hours > 0) {
                sb.append(hours).append("小时");
            }
            return sb.toString();
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
            if (minutes > 0) {
                sb.append(minutes).append("分钟");
            }
            return sb.toString();
        }
        // Seconds are truncated to whole minutes, so 0 to 59 s shows as "1分钟" and 125 s as "2分钟".
        return Math.max(minutes, 1) + "分钟";
    }

    /**
     * 短格式：如 3900 -> "1小时5分"，600 -> "10分"
     */
    public static String formatTimeStringShort(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hours = seconds / HOUR;
        int minutes = seconds % HOUR / MINUTE;
        if (hours > 0) {
            // Hours are not split into days here, so 90000 s gives "25小时".
            return minutes > 0 ? hours + "小时" + minutes + "分" : hours + "小时";
        }
        return Math.max(minutes, 1) + "分";
    }

    /**
     * "#rrggbb" 或 "#aarrggbb"（可不带 #）；解析不了时为黑色
     */
    public static int getRGB(String color) {
        if (color == null || color.length() == 0) {
            return Color.BLACK;
        }
        // Color.parseColor needs a leading '#', so one is added when it is missing: "ff0000"
        // becomes "#ff0000". Any other format makes parseColor throw, and the catch below returns
        // black.
        String s = color.startsWith("#") ? color : "#" + color;
        try {
            return Color.parseColor(s);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }
}

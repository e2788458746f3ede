package com.baidu.mapframework.commonlib.date;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 不带时区的日期时间。文本形式 "YYYY-MM-DD"、"YYYY-MM-DD hh:mm" 或 "YYYY-MM-DD hh:mm:ss"；
 * format 的格式记号：YYYY 年，MM/M 月，DD/D 日，hh/h 时，mm 分，ss 秒，其余照写
 */
public class DateTime {
    private static final Pattern TEXT = Pattern.compile(
            "(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");
    private static final Pattern TOKENS = Pattern.compile("YYYY|MM|M|DD|D|hh|h|mm|ss");

    private final int year;
    private final int month;
    private final int day;
    private final int hour;
    private final int minute;
    private final int second;

    public DateTime(String text) {
        Matcher m = TEXT.matcher(text == null ? "" : text.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Cannot parse date time: " + text);
        }
        year = Integer.parseInt(m.group(1));
        month = Integer.parseInt(m.group(2));
        day = Integer.parseInt(m.group(3));
        hour = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
        minute = m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
        second = m.group(6) == null ? 0 : Integer.parseInt(m.group(6));
    }

    private DateTime(Calendar c, boolean dateOnly) {
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = dateOnly ? 0 : c.get(Calendar.HOUR_OF_DAY);
        minute = dateOnly ? 0 : c.get(Calendar.MINUTE);
        second = dateOnly ? 0 : c.get(Calendar.SECOND);
    }

    public static DateTime now(TimeZone zone) {
        return new DateTime(Calendar.getInstance(zone), false);
    }

    public static DateTime today(TimeZone zone) {
        return new DateTime(Calendar.getInstance(zone), true);
    }

    /** 在该时区里这一时刻的毫秒数 */
    public long getMilliseconds(TimeZone zone) {
        Calendar c = new GregorianCalendar(zone);
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    public String format(String pattern) {
        Matcher m = TOKENS.matcher(pattern);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String t = m.group();
            String v;
            if ("YYYY".equals(t)) {
                v = String.valueOf(year);
            } else if ("MM".equals(t)) {
                v = two(month);
            } else if ("M".equals(t)) {
                v = String.valueOf(month);
            } else if ("DD".equals(t)) {
                v = two(day);
            } else if ("D".equals(t)) {
                v = String.valueOf(day);
            } else if ("hh".equals(t)) {
                v = two(hour);
            } else if ("h".equals(t)) {
                v = String.valueOf(hour);
            } else if ("mm".equals(t)) {
                v = two(minute);
            } else {
                v = two(second);
            }
            m.appendReplacement(sb, v);
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String two(int v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }

    @Override
    public String toString() {
        return format("YYYY-MM-DD hh:mm:ss");
    }
}

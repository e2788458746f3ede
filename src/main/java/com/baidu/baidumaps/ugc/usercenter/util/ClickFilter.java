/*
 * Treats a click as fast when it lands 1 to 999 ms after the last accepted one. Rejected clicks
 * leave the shared static timestamp unchanged.
 */
package com.baidu.baidumaps.ugc.usercenter.util;

public class ClickFilter {
    private static long lastClickTime;
    /**
     * 判断是否为快速点击
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}

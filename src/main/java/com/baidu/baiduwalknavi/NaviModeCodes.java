/*
 * Defines three public static int mode codes valued 0, 1 and 2.
 */
package com.baidu.baiduwalknavi;

public class NaviModeCodes {
    public static int MODE_ZERO = 0;
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
}

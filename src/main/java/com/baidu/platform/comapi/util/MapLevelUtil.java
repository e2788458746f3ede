/*
 * Checks that a map level lies in an inclusive range: 3 and 21 pass, while 2.9 and 21.5 fail.
 */
package com.baidu.platform.comapi.util;

/**
 * 地图级别的有效范围
 */
public class MapLevelUtil {
    public static final int MIN_LEVEL = 3;
    public static final int MAX_LEVEL = 21;

    public static boolean isValidLevel(float level) {
        return level >= MIN_LEVEL && level <= MAX_LEVEL;
    }
}

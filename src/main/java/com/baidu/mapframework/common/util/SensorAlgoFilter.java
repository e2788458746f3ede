/*
 * Keeps the last smoothed angle. The first reading is taken as it is; each later one moves the
 * angle by 0.3 of the shortest turn toward it.
 */
package com.baidu.mapframework.common.util;

/**
 * 指南针角度的平滑：对 0~360 度的读数做低通滤波，跨过 0/360 时按最近的方向过渡
 */
public class SensorAlgoFilter {
    /** 新读数所占的权重 */
    private static final float ALPHA = 0.3f;

    private boolean hasValue;
    private float value;

    public float execute(float angle) {
        float a = normalize(angle);
        if (!hasValue) {
            hasValue = true;
            value = a;
            return value;
        }
        float diff = a - value;
        // Going from 350 to a reading of 10, diff -340 becomes 20, so the new value is 356.
        if (diff > 180) {
            diff -= 360;
        } else if (diff < -180) {
            diff += 360;
        }
        value = normalize(value + ALPHA * diff);
        return value;
    }

    private static float normalize(float angle) {
        float a = angle % 360;
        return a < 0 ? a + 360 : a;
    }
}

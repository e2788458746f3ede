package com.baidu.mapframework.provider.search.controller;

import android.text.TextUtils;

import com.baidu.baidumaps.common.widget.FloorShowLayout;

/**
 * Floor helpers for indoor search results.
 */
public class IndoorFloorUitls {
    private IndoorFloorUitls() {
    }

    /**
     * True while the floor bar is shown for a building with a floor picked.
     */
    public static boolean hasFloor() {
        return FloorShowLayout.isFloorVisible && !TextUtils.isEmpty(FloorShowLayout.getCurrentBuildingId())
                && !TextUtils.isEmpty(FloorShowLayout.getCurrentFloor());
    }

    /**
     * Copies src into dst in reverse order (the highest floor first); dst must be at least as
     * long as src.
     */
    public static void reverseArray(String[] src, String[] dst) {
        if (src == null || dst == null) {
            return;
        }
        for (int i = 0, n = src.length; i < n; i++) {
            dst[n - 1 - i] = src[i];
        }
    }
}

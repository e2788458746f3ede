/*
 * Static helpers for the component platform: one maps short, legacy and unprefixed component IDs
 * to full IDs, and the other empties LayoutInflater's static constructor cache by reflection.
 */
package com.baidu.mapframework.component2;

import android.view.LayoutInflater;

import com.baidu.mapframework.component2.ComConstants.ComIds;
import com.baidu.mapframework.component2.storage.ComLog;
import com.baidu.platform.comapi.util.LogUtil2;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * 组件帮助类
 *
 */
public class ComHelper {

    private static final String TAG = ComHelper.class.getName();

    /**
     * 组件唯一ID规范化，将短ID、旧ID转换为完整的组件ID
     *
     * @param originalComId   原始组件ID
     * @return 规范化后的组件ID
     */
    public static String normalizeComId(String originalComId) {
        // Checks run in order, so the legacy main and streetscape aliases win before the generic
        // prefix rule: mainmap becomes map.android.baidu.mainmap, streetscape becomes the pano ID,
        // hotel becomes map.android.baidu.hotel, and an ID that already has the prefix comes back
        // unchanged.
        String normalizedId = originalComId;

        if (originalComId == null) {
            normalizedId = null;
        } else if (ComIds.MAIN_COMPONENT_ID.equals(originalComId)
                || ComIds.MAINMAP_SHORT.equals(originalComId)) {
            normalizedId = ComIds.MAINMAP_ID;
        } else if (ComIds.STREETSCAPE_SHORT.equals(originalComId)
                || ComIds.STREETSCAPE_ID.equals(originalComId)) {
            normalizedId = ComIds.PANO_ID;
        } else if (!originalComId.startsWith(ComIds.COM_ID_PREFIX)) { // 适配好组件id前缀
            normalizedId = ComIds.COM_ID_PREFIX + originalComId;
        }

        return normalizedId;
    }

    public static void clearCustomViewCache() {
        LogUtil2.debug(TAG, "clearCustomViewCache");
        try {
            // LayoutInflater caches custom view constructors by class name in this static map, and
            // clearing it lets a reloaded component's view classes be resolved again; any
            // reflection failure is only logged.
            Field customerConstructorCatchMap = LayoutInflater.class.getDeclaredField("sConstructorMap");
            customerConstructorCatchMap.setAccessible(true);
            Map<?, ?> map = (Map<?, ?>) customerConstructorCatchMap.get(null);
            if (map != null) {
                map.clear();
            }
        } catch (Exception e) {
            ComLog.log("ComHelper clearCustomViewCache", e.getMessage());
        }
    }
}

/*
 * Resolves a drawable by name at call time through Resources.getIdentifier; for example, prefix
 * "poi_list_icon_" with id 4 looks up "poi_list_icon_4" in the app package.
 */
package com.baidu.mapframework.place;

import android.content.Context;

import com.baidu.platform.comapi.MapSdk;

/**
 * 检索结果里的图标号到本地图片资源：资源名为 前缀 + 图标号
 */
class IconMapping {
    private final String prefix;

    IconMapping(String prefix) {
        this.prefix = prefix;
    }

    /** 找不到对应图片时为 0 */
    int lookup(int iconId) {
        Context context = MapSdk.getAppContext();
        // With no app context yet or a negative id, the result is 0 and no lookup is made.
        if (context == null || iconId < 0) {
            return 0;
        }
        return context.getResources().getIdentifier(prefix + iconId, "drawable", context.getPackageName());
    }
}

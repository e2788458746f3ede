/*
 * Singleton wrapper over IconMapping using the list-icon prefix. Lookups the helper reports as 0
 * (no context, a negative id or no such drawable) come back as -1.
 */
package com.baidu.mapframework.place;

/**
 * 检索结果列表的标签图标：图标号到图片资源（资源名 poi_list_icon_图标号），没有时为 -1
 */
public class PoiResultIconMapping {
    private static final PoiResultIconMapping INSTANCE = new PoiResultIconMapping();

    private final IconMapping mapping = new IconMapping("poi_list_icon_");

    public static PoiResultIconMapping getInstance() {
        return INSTANCE;
    }

    public int getIcon(int iconId) {
        int res = mapping.lookup(iconId);
        return res == 0 ? -1 : res;
    }
}

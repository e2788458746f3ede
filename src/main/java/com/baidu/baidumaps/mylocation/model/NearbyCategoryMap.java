package com.baidu.baidumaps.mylocation.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tabs of the my-location card and the category each one searches.
 */
public final class NearbyCategoryMap {
    public static final Map<String, String> CATEGORY_NAMES;

    static {
        Map<String, String> names = new LinkedHashMap<String, String>();
        names.put("cater", "美食");
        names.put("life", "玩乐");
        names.put("hotel", "酒店");
        names.put("busstop", "公交站");
        CATEGORY_NAMES = Collections.unmodifiableMap(names);
    }

    private NearbyCategoryMap() {
    }
}

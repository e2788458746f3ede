/*
 * Singleton holding a fixed set of source names; containsPlace reports whether a result's source
 * name is one of them.
 */
package com.baidu.mapframework.place;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 有商户详情的地点来源（检索结果里的 src_name）
 */
public class PlaceField {
    private static final PlaceField INSTANCE = new PlaceField();

    private final Set<String> places = new HashSet<String>(Arrays.asList(
            "cater", "hotel", "life", "movie", "cinema", "scenery", "ktv", "car", "groupon"));

    public static PlaceField getInstance() {
        return INSTANCE;
    }

    public boolean containsPlace(String srcName) {
        // Matching ignores case by lower-casing in the root locale, so "Hotel" matches; a null
        // name gives false.
        return srcName != null && places.contains(srcName.toLowerCase(Locale.ROOT));
    }
}

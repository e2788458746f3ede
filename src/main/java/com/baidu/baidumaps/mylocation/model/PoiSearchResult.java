/*
 * Holds each tab's list of places; put stores a copy of the given list, and get returns an empty
 * list for a tab never put, so callers need no null check.
 */
package com.baidu.baidumaps.mylocation.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The places found near the user's position, by tab.
 */
public class PoiSearchResult {
    private final Map<String, List<NearbyPoiItem>> items = new HashMap<String, List<NearbyPoiItem>>();

    public void put(String tab, List<NearbyPoiItem> found) {
        items.put(tab, new ArrayList<NearbyPoiItem>(found));
    }

    public List<NearbyPoiItem> get(String tab) {
        List<NearbyPoiItem> found = items.get(tab);
        return found == null ? Collections.<NearbyPoiItem>emptyList() : found;
    }
}

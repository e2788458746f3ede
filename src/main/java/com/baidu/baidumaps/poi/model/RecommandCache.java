package com.baidu.baidumaps.poi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the dish picker's list (the dishes and what is ticked) while the picker is open and
 * between its page being rebuilt; it is kept for one reopening after the page is destroyed.
 */
public final class RecommandCache {
    private static final RecommandCache INSTANCE = new RecommandCache();

    private final List<RecommandHolder> cached = new ArrayList<RecommandHolder>();
    private boolean keepForNextOpen;

    private RecommandCache() {
    }

    public static RecommandCache getInstance() {
        return INSTANCE;
    }

    /** Never null; a copy the caller may change. */
    public synchronized List<RecommandHolder> getCachedList() {
        List<RecommandHolder> list = new ArrayList<RecommandHolder>(cached);
        if (!keepForNextOpen) {
            cached.clear();
        }
        keepForNextOpen = false;
        return list;
    }

    public synchronized void setCachedList(List<RecommandHolder> list) {
        cached.clear();
        if (list != null) {
            for (RecommandHolder holder : list) {
                if (holder != null) {
                    cached.add(holder.copy());
                }
            }
        }
    }

    /** The list stays for the next time the picker opens. */
    public synchronized void onPageDestroyed() {
        keepForNextOpen = true;
    }
}

package com.baidu.baidumaps.poi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the dish picker's list (the dishes and what is ticked) of one restaurant while the picker
 * is open and between its page being rebuilt; it is kept for one reopening after the page is
 * destroyed.
 */
public final class RecommandCache {
    private static final RecommandCache INSTANCE = new RecommandCache();

    private final List<RecommandHolder> cached = new ArrayList<RecommandHolder>();
    private String uid;
    private boolean keepForNextOpen;

    private RecommandCache() {
    }

    public static RecommandCache getInstance() {
        return INSTANCE;
    }

    /**
     * Never null; a copy the caller may change: the list kept for the restaurant uid (empty when
     * it was kept for another). The list set next is kept for uid.
     */
    public synchronized List<RecommandHolder> getCachedList(String uid) {
        List<RecommandHolder> list = new ArrayList<RecommandHolder>();
        if (uid != null && uid.equals(this.uid)) {
            list.addAll(cached);
        }
        this.uid = uid;
        if (!keepForNextOpen || list.isEmpty()) {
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

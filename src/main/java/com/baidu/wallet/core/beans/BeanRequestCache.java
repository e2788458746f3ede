package com.baidu.wallet.core.beans;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the request models that pages build for a later bean, by request id.
 */
public final class BeanRequestCache {
    private static final BeanRequestCache INSTANCE = new BeanRequestCache();
    private final Map<String, Object> cache = new HashMap<String, Object>();

    public static BeanRequestCache getInstance() {
        return INSTANCE;
    }

    public synchronized void addBeanRequestToCache(String id, Object request) {
        cache.put(id, request);
    }

    public synchronized Object getBeanRequestFromCache(String id) {
        return cache.get(id);
    }

    public synchronized void removeBeanRequestFromCache(String id) {
        cache.remove(id);
    }
}

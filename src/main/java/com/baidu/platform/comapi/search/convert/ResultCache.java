package com.baidu.platform.comapi.search.convert;

import com.google.protobuf.micro.MessageMicro;

import java.util.HashMap;
import java.util.Map;

/**
 * The latest protobuf result of each kind, kept under its message's class name (the key
 * SearchModel stores in its slots), with the object the pages made of it.
 */
public class ResultCache {
    /** One cached result. */
    public static class Item {
        public MessageMicro messageLite;
        public Object entity;
        public int resultType;
        public int requestId;

        public Item() {
        }

        public Item(MessageMicro messageLite, Object entity, int resultType, int requestId) {
            this.messageLite = messageLite;
            this.entity = entity;
            this.resultType = resultType;
            this.requestId = requestId;
        }
    }

    private final Map<String, Item> items = new HashMap<String, Item>();

    private ResultCache() {
    }

    private static class Holder {
        private static final ResultCache INSTANCE = new ResultCache();
    }

    public static ResultCache getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A newer item of the same message class replaces the older one. An item without a message
     * is not kept.
     */
    public synchronized void add(Item item) {
        if (item != null && item.messageLite != null) {
            items.put(item.messageLite.getClass().getCanonicalName(), item);
        }
    }

    public synchronized Item get(String key) {
        return key == null ? null : items.get(key);
    }
}

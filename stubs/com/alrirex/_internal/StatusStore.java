/* Stand-in for the indoor-location SDK's status store: named entries with the time they were marked. */
package com.alrirex._internal;

import java.util.HashMap;
import java.util.Map;

public class StatusStore {
    public static class Entry {
        private final String name;
        private final String value;

        Entry(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    private final Map<String, Entry> entries = new HashMap<String, Entry>();

    public synchronized void mark(String name) {
        entries.put(name, new Entry(name, String.valueOf(System.currentTimeMillis())));
    }

    public synchronized void put(Entry entry) {
        entries.put(entry.getName(), entry);
    }

    public synchronized Entry get(String name) {
        return entries.get(name);
    }
}

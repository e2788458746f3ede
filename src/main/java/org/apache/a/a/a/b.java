package org.apache.a.a.a;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps fields in insertion order and also indexes them by lower-cased name. Duplicate names are
 * all kept.
 */
public class b implements Iterable<f> {
    private final List<f> a;
    private final Map<String, List<f>> b;

    public b() {
        this.a = new LinkedList<>();
        this.b = new HashMap<>();
    }

    /**
     * Null fields are ignored.
     */
    public void a(final f field) {
        if (field == null) {
            return;
        }
        // Locale.US keeps the lower-casing independent of the device locale.
        final String key = field.a().toLowerCase(Locale.US);
        List<f> listOfFields = this.b.get(key);
        if (listOfFields == null) {
            listOfFields = new LinkedList<>();
            this.b.put(key, listOfFields);
        }
        listOfFields.add(field);
        this.a.add(field);
    }

    /**
     * Lookup ignores case and returns the first field added under that name. A null or unknown
     * name gives null.
     */
    public f a(final String name) {
        f result = null;
        if (name != null) {
            final String key = name.toLowerCase(Locale.US);
            final List<f> fields = this.b.get(key);
            if (fields != null && !fields.isEmpty()) {
                result = fields.get(0);
            }
        }
        return result;
    }

    @Override
    public Iterator<f> iterator() {
        // The iterator is read-only.
        return Collections.unmodifiableList(this.a).iterator();
    }

    @Override
    public String toString() {
        return this.a.toString();
    }
}

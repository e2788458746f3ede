/*
 * Holds MIME header fields in insertion order and also indexes them by name, lowercased with
 * Locale.US, in lists. addField updates both structures, getField looks a name up
 * case-insensitively, and iteration walks the ordered list read-only.
 */
package org.apache.http.entity.mime;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Header implements Iterable<MinimalField> {
    private final List<MinimalField> fields;
    /**
     * Several fields may share one name, so each key maps to a list in add order.
     */
    private final Map<String, List<MinimalField>> fieldMap;

    public Header() {
        this.fields = new LinkedList<>();
        this.fieldMap = new HashMap<>();
    }

    public void addField(final MinimalField field) {
        // Null fields are ignored rather than stored.
        if (field == null) {
            return;
        }
        final String key = field.getName().toLowerCase(Locale.US);
        List<MinimalField> listOfFields = this.fieldMap.get(key);
        if (listOfFields == null) {
            listOfFields = new LinkedList<>();
            this.fieldMap.put(key, listOfFields);
        }
        listOfFields.add(field);
        this.fields.add(field);
    }

    public MinimalField getField(final String name) {
        MinimalField result = null;
        if (name != null) {
            final String key = name.toLowerCase(Locale.US);
            final List<MinimalField> fields = this.fieldMap.get(key);
            if (fields != null && !fields.isEmpty()) {
                // Returns the earliest added field for that name; null if the name is null or
                // absent.
                result = fields.get(0);
            }
        }
        return result;
    }

    @Override
    public Iterator<MinimalField> iterator() {
        // Callers cannot remove fields through this iterator, which keeps the map and list in
        // sync.
        return Collections.unmodifiableList(this.fields).iterator();
    }

    @Override
    public String toString() {
        return this.fields.toString();
    }
}

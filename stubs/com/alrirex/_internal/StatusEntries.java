/* Stand-in for the indoor-location SDK's status entry factory. */
package com.alrirex._internal;

public final class StatusEntries {
    private StatusEntries() {
    }

    public static StatusStore.Entry create(String name, String value) {
        return new StatusStore.Entry(name, value);
    }
}

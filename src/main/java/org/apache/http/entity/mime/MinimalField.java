/*
 * An immutable header field of a name and a value. Its constructor is package-private, so only
 * code in this package creates fields.
 */
package org.apache.http.entity.mime;

public class MinimalField {
    private final String name;
    private final String value;

    MinimalField(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getBody() {
        return this.value;
    }

    /**
     * Header.toString lists its fields through this method, so a field named "Content-Type" with
     * "text/plain" prints as "Content-Type: text/plain".
     */
    @Override
    public String toString() {
        // Prints the name and value joined by ": ".
        return this.name + ": " + this.value;
    }
}

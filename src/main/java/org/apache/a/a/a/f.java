package org.apache.a.a.a;

public class f {
    private final String a;
    private final String b;

    f(final String name, final String value) {
        this.a = name;
        this.b = value;
    }

    public String a() {
        return this.a;
    }

    public String b() {
        return this.b;
    }

    @Override
    public String toString() {
        // Prints the name and value joined by ": ".
        return this.a + ": " + this.b;
    }
}

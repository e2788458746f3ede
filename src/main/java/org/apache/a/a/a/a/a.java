package org.apache.a.a.a.a;

public abstract class a implements b {
    private final String a;
    private final String b;
    private final String c;

    /**
     * The type is split at the first '/'. "text/plain" gives "text" and "plain". With no slash, b
     * is the whole string and c is null.
     */
    public a(final String mimeType) {
        super();
        if (mimeType == null) {
            throw new IllegalArgumentException("MIME type may not be null");
        }
        this.a = mimeType;
        final int i = mimeType.indexOf('/');
        if (i != -1) {
            this.b = mimeType.substring(0, i);
            this.c = mimeType.substring(i + 1);
        } else {
            this.b = mimeType;
            this.c = null;
        }
    }

    @Override
    public String a() {
        return a;
    }
}

package org.apache.http.entity.mime.content;

public abstract class AbstractContentBody implements ContentBody {
    private final String mimeType;
    private final String mediaType;
    private final String subType;

    /**
     * The type is split at the first '/'. "text/plain" gives "text" and "plain". With no slash, the
     * media type is the whole string and the subtype is null.
     */
    public AbstractContentBody(final String mimeType) {
        super();
        if (mimeType == null) {
            throw new IllegalArgumentException("MIME type may not be null");
        }
        this.mimeType = mimeType;
        final int i = mimeType.indexOf('/');
        if (i != -1) {
            this.mediaType = mimeType.substring(0, i);
            this.subType = mimeType.substring(i + 1);
        } else {
            this.mediaType = mimeType;
            this.subType = null;
        }
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }
}

package org.apache.http.entity.mime.content;

/**
 * Describes a body part's content: its MIME type.
 */
public interface ContentDescriptor {
    /** The MIME type, such as "text/plain". */
    String getMimeType();
}

package org.apache.a.a.a.a;

/**
 * Describes a body part's content: its MIME type.
 */
public interface c {
    /** The MIME type, such as "text/plain". */
    String a();
}

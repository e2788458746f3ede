/*
 * Content that writes itself to an output stream and carries the MIME type ContentDescriptor
 * gives.
 */
package org.apache.http.entity.mime.content;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {

    void writeTo(OutputStream out) throws IOException;

    String getFilename();
}

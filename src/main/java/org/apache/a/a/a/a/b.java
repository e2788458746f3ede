package org.apache.a.a.a.a;

import java.io.IOException;
import java.io.OutputStream;

public interface b extends c {

    /**
     * Implementations write their content to the given stream.
     */
    void a(OutputStream out) throws IOException;

    String b();
}

/* Stand-in for the host's context: a Context over the running application's own context. */
package com.czbix;

import android.app.ActivityThread;
import android.content.ContextWrapper;

public class ExContext extends ContextWrapper {
    public ExContext() {
        super(ActivityThread.currentApplication());
    }
}

package com.baidu.mapframework.app.fpstack;

import android.os.Bundle;

/**
 * A page of a task's page stack.
 */
public interface Page {
    /** Tag for logs and statistics. */
    String getPageLogTag();

    /** The tag the page was opened with; null when none was given. */
    String getPageTag();

    /** Arguments the page was opened with. */
    Bundle getPageArguments();

    /** True when the back key was handled by the page itself. */
    boolean onBackPressed();
}

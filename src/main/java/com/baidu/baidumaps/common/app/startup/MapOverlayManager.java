package com.baidu.baidumaps.common.app.startup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * The upgrade task: once an update is known, it asks the owner's handler, on the handler's own
 * thread, to show the update dialog (message 100, the task type in arg1).
 */
public class MapOverlayManager {
    /** What the update manager's handler shows the update dialog for. */
    public static final int MSG_SHOW_UPGRADE = 100;

    /**
     * Does nothing without a context or a handler.
     */
    public void start(int type, Context context, String title, String message, Handler handler) {
        if (context == null || handler == null) {
            return;
        }
        handler.sendMessage(Message.obtain(handler, MSG_SHOW_UPGRADE, type, 0));
    }
}

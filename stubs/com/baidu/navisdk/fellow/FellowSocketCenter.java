/*
 * Stand-in for the fellow (group voice) socket thread, which talks to the maker's group server
 * over the long connection. There is no server here: every request ends as the server's silence
 * would end it, and the UI handler is told so. Commands: 5 join (1281 false), 6 join again
 * (1281 false), 7 quit (1282 true), 8 group info (1283 false).
 */
package com.baidu.navisdk.fellow;

import android.os.Handler;

import com.baidu.navisdk.fellow.ui.FellowOrientationAdapter;

public class FellowSocketCenter {
    public static final int CMD_JOIN = 5;
    public static final int CMD_REJOIN = 6;
    public static final int CMD_QUIT = 7;
    public static final int CMD_GROUP_INFO = 8;

    private static FellowSocketCenter sInstance;
    private int mLastCommand;

    public static synchronized FellowSocketCenter getInstance() {
        if (sInstance == null) {
            sInstance = new FellowSocketCenter();
        }
        return sInstance;
    }

    public void notifySocketThread(int command) {
        mLastCommand = command;
        Handler ui = FellowOrientationAdapter.getInstance().getUIHandler();
        if (ui == null) {
            return;
        }
        switch (command) {
        case CMD_JOIN:
        case CMD_REJOIN:
            ui.obtainMessage(1281, Boolean.FALSE).sendToTarget();
            break;
        case CMD_QUIT:
            ui.obtainMessage(1282, Boolean.TRUE).sendToTarget();
            break;
        case CMD_GROUP_INFO:
            ui.obtainMessage(1283, Boolean.FALSE).sendToTarget();
            break;
        default:
            break;
        }
    }

    public int getLastCommand() {
        return mLastCommand;
    }
}

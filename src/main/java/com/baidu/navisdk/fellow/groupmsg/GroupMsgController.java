/*
 * Collects received group messages in arrival order in one shared instance. It also counts how
 * many arrived since resetNewMsgCount was last called, and all access is synchronized on that
 * instance.
 */
package com.baidu.navisdk.fellow.groupmsg;

import java.util.ArrayList;
import java.util.List;

/** The fellow group's messages, and how many arrived since the user last looked. */
public class GroupMsgController {
    private static GroupMsgController sInstance;
    private final List<GroupMsgInfo> mMessages = new ArrayList<GroupMsgInfo>();
    private int mNewMsgCount;

    public static synchronized GroupMsgController getInstance() {
        if (sInstance == null) {
            sInstance = new GroupMsgController();
        }
        return sInstance;
    }

    public synchronized void addMsg(GroupMsgInfo msg) {
        // A null message is ignored and does not raise the unread count.
        if (msg != null) {
            mMessages.add(msg);
            mNewMsgCount++;
        }
    }

    public synchronized List<GroupMsgInfo> getMessages() {
        return new ArrayList<GroupMsgInfo>(mMessages);
    }

    public synchronized int getNewMsgCount() {
        return mNewMsgCount;
    }

    public synchronized void resetNewMsgCount() {
        mNewMsgCount = 0;
    }
}

/*
 * Stand-in for the long connection (push socket) to the maker's fellow server. A connection is
 * made and writes get request ids, but no server answers here, so the service never counts as
 * connected.
 */
package com.baidu.navisdk.fellow.socket.transfer;

import android.os.Bundle;

public class LongConnectManager {
    private static LongConnectManager sInstance;
    private boolean mCreated;
    private boolean mRegistered;
    private int mNextRequestId = 1;

    public static synchronized LongConnectManager getInstance() {
        if (sInstance == null) {
            sInstance = new LongConnectManager();
        }
        return sInstance;
    }

    public void createLCS() {
        mCreated = true;
    }

    public void registerLCS() {
        mRegistered = mCreated;
    }

    public void unregisterLCS() {
        mRegistered = false;
    }

    public boolean isRegistered() {
        return mRegistered;
    }

    /** Queues the data; the bundle holds its "RequestId", or null without a connection. */
    public synchronized Bundle write(int cmd, byte[] data, String module, String tag) {
        if (!mCreated) {
            return null;
        }
        Bundle b = new Bundle();
        b.putInt("RequestId", mNextRequestId++);
        return b;
    }
}

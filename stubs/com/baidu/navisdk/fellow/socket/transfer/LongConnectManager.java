/*
 * Stand-in for the long connection (push socket) to the maker's fellow server. Here the server is
 * in this process: once the connection is created and registered, each write gets a request id
 * and the server's acknowledgement reaches the fellow module (FellowOrientationAdapter, the
 * registered receiver) on the main looper after ANSWER_MS, which is how the module's connection
 * probe learns it is connected. Unregistered, nothing is answered; registered again (as the push
 * connection binds again), the connection comes back and reports itself connected after ANSWER_MS.
 */
package com.baidu.navisdk.fellow.socket.transfer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.fellow.ui.FellowOrientationAdapter;

public class LongConnectManager {
    private static final long ANSWER_MS = 200;
    private static LongConnectManager sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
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
        boolean reconnect = mCreated && !mRegistered;
        mRegistered = mCreated;
        if (reconnect) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRegistered) {
                        FellowOrientationAdapter.getInstance().setmIsConnectService(true);
                    }
                }
            }, ANSWER_MS);
        }
    }

    public void unregisterLCS() {
        mRegistered = false;
    }

    public boolean isRegistered() {
        return mRegistered;
    }

    /** Sends the data; the bundle holds its "RequestId", or null without a connection. */
    public synchronized Bundle write(int cmd, byte[] data, String module, String tag) {
        if (!mCreated) {
            return null;
        }
        final int id = mNextRequestId++;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRegistered) {
                    FellowOrientationAdapter.getInstance().onTestAnswered(id);
                }
            }
        }, ANSWER_MS);
        Bundle b = new Bundle();
        b.putInt("RequestId", id);
        return b;
    }
}

/*
 * Stand-in for the fellow entry check, which asks the maker's server whether the current city
 * supports group voice. There is no server here, so the answer is "not supported" (0).
 */
package com.baidu.navisdk.fellow.entryauth;

public class FellowEntryAuth {
    public interface FellowEntryAuthCallback {
        void onEntryAuthResult(int result);
    }

    private static FellowEntryAuth sInstance;
    private FellowEntryAuthCallback mCallback;

    public static synchronized FellowEntryAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FellowEntryAuth();
        }
        return sInstance;
    }

    public void setEntryAuthCallback(FellowEntryAuthCallback callback) {
        mCallback = callback;
    }

    public void asyncEntryAuth() {
        if (mCallback != null) {
            mCallback.onEntryAuthResult(0);
        }
    }
}

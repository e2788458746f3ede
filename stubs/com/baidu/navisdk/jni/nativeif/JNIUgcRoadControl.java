/*
 * Stand-in for the native road report (UGC) interface used at the end of guidance: it keeps the
 * off-route points the user picked and queues the reports to submit (no server here).
 */
package com.baidu.navisdk.jni.nativeif;

import java.util.ArrayList;
import java.util.List;

public class JNIUgcRoadControl {
    public static final JNIUgcRoadControl sInstance = new JNIUgcRoadControl();

    private int mSelectedYawPoint = -1;
    private final List<Integer> mPending = new ArrayList<Integer>();

    public void setCurSelectYawPointIdx(int index) {
        mSelectedYawPoint = index;
    }

    public int getCurSelectYawPointIdx() {
        return mSelectedYawPoint;
    }

    /** Queues the report of the selected point; false when none is selected. */
    public boolean submitAddUGCInGuideEnd() {
        if (mSelectedYawPoint < 0) {
            return false;
        }
        mPending.add(mSelectedYawPoint);
        return true;
    }

    public int getPendingCount() {
        return mPending.size();
    }
}

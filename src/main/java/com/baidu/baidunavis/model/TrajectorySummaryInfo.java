package com.baidu.baidunavis.model;

import android.os.Bundle;

/** Summary of one recorded trajectory, handed to the track pages as a Bundle. */
public class TrajectorySummaryInfo {
    public String mUUID;
    public String mStartAddr;
    public String mEndAddr;
    /** Metres driven. */
    public int mDistance;
    /** Creation time, seconds since the epoch. */
    public long mCreateTime;
    /** Seconds travelled. */
    public int mDuration;
    /** km/h. */
    public double mAveSpeed;
    public double mMaxSpeed;
    public boolean mHasGpsMock;

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString("guid", mUUID);
        b.putString("start_addr", mStartAddr);
        b.putString("end_addr", mEndAddr);
        b.putString("distance", String.valueOf(mDistance));
        b.putString("c_time", String.valueOf(mCreateTime));
        b.putString("duration", String.valueOf(mDuration));
        b.putString("ave_speed", String.valueOf(mAveSpeed));
        b.putString("max_speed", String.valueOf(mMaxSpeed));
        b.putBoolean("has_gps_mock", mHasGpsMock);
        return b;
    }
}

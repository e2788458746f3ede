package com.baidu.baidunavis.model;

/** One recorded GPS point of a navigation trajectory, with the driving events seen at it. */
public class TrajectoryGPSData {
    public double mLongitude;
    public double mLatitude;
    /** Speed in km/h. */
    public float mSpeed;
    public float mBearing;
    public float mAccuracy;
    /** Fix time in seconds since the epoch. */
    public long mGpsTime;
    public boolean bRapidAcc;
    public boolean bBrake;
    public boolean bOverSpeed;
    public boolean bCurve;
    /** Speed limit (km/h) of the road when bOverSpeed is set. */
    public int unLimitSpeed;
}

/*
 * Holds one route's outline figures as given to the constructor and formats length and travel time
 * as Chinese display strings; only the tips-closed flag can change afterwards.
 */
package com.baidu.navisdk.model.datastruct;

/** One planned route as the overview lists it: length, time, lights, toll and its label. */
public class RoutePlanOutlineItem {
    /** Label id of a route recommended from other drivers' experience. */
    public static final int NE_Route_label_Experience = 4;

    private int mLength;
    private int mPassTime;
    private int mLights;
    private int mToll;
    private int mPusLabelID;
    private String mPusLabelName;
    private String mPusLabelTips;
    /**
     * Starts false, and only setTipsHasClosed changes it.
     */
    private boolean mTipsHasClosed;

    public RoutePlanOutlineItem(int lengthMetres, int passTimeSeconds, int lights, int toll, int labelId,
            String labelName, String labelTips) {
        mLength = lengthMetres;
        mPassTime = passTimeSeconds;
        mLights = lights;
        mToll = toll;
        mPusLabelID = labelId;
        mPusLabelName = labelName;
        mPusLabelTips = labelTips;
    }

    public int getLength() {
        return mLength;
    }

    /** "850米" or "12.5公里". */
    public String getLengthStr() {
        if (mLength < 1000) {
            return mLength + "米";
        }
        // Rounds to the nearest 100 m: 12,460 gives (12460+50)/100 = 125 tenths, shown as
        // "12.5公里", while 3,020 gives 30 tenths, shown as "3公里" with no trailing ".0".
        int tenths = (mLength + 50) / 100;
        return (tenths / 10) + (tenths % 10 == 0 ? "" : "." + (tenths % 10)) + "公里";
    }

    public int getPassTime() {
        return mPassTime;
    }

    /** "25分钟" or "1小时5分钟". */
    public String getPassTimeStr() {
        // Rounds seconds to the nearest minute with a floor of 1, so 0 s shows "1分钟". 3,900 s
        // gives 65 minutes, shown as "1小时5分钟", and 7,200 s shows as "2小时".
        int minutes = Math.max(1, (mPassTime + 30) / 60);
        if (minutes < 60) {
            return minutes + "分钟";
        }
        return (minutes / 60) + "小时" + (minutes % 60 == 0 ? "" : (minutes % 60) + "分钟");
    }

    public int getLights() {
        return mLights;
    }

    public int getToll() {
        return mToll;
    }

    public int getPusLabelID() {
        return mPusLabelID;
    }

    public String getPusLabelName() {
        return mPusLabelName;
    }

    public String getPusLabelTips() {
        return mPusLabelTips;
    }

    public boolean isTipsHasClosed() {
        return mTipsHasClosed;
    }

    public void setTipsHasClosed(boolean closed) {
        mTipsHasClosed = closed;
    }
}

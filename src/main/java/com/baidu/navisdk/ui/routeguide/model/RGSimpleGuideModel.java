package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

import java.util.Calendar;

/**
 * What is left of the route during guidance, as the engine reports it: "totaldist" (metres) and
 * "totaltime" (seconds), and the texts shown and spoken from it.
 */
public class RGSimpleGuideModel {
    private static RGSimpleGuideModel sInstance;
    private Bundle mTotalInfo;

    public static synchronized RGSimpleGuideModel getInstance() {
        if (sInstance == null) {
            sInstance = new RGSimpleGuideModel();
        }
        return sInstance;
    }

    public void updateTotalInfo(int remainDistMetres, int remainTimeSeconds) {
        Bundle b = new Bundle();
        b.putInt("totaldist", remainDistMetres);
        b.putInt("totaltime", remainTimeSeconds);
        mTotalInfo = b;
    }

    /** Null until the guidance reported what is left. */
    public Bundle getTotalInfo() {
        return mTotalInfo;
    }

    /** "850米" or "12.5公里"; "" before any report. */
    public String getTotalRemainDistString() {
        if (mTotalInfo == null) {
            return "";
        }
        int m = mTotalInfo.getInt("totaldist");
        if (m < 1000) {
            return m + "米";
        }
        int tenths = (m + 50) / 100;
        return (tenths / 10) + (tenths % 10 == 0 ? "" : "." + (tenths % 10)) + "公里";
    }

    /** "25分钟" or "1小时5分钟"; "" before any report. */
    public String getTotalRemainTimeString() {
        if (mTotalInfo == null) {
            return "";
        }
        int minutes = Math.max(1, (mTotalInfo.getInt("totaltime") + 30) / 60);
        if (minutes < 60) {
            return minutes + "分钟";
        }
        return (minutes / 60) + "小时" + (minutes % 60 == 0 ? "" : (minutes % 60) + "分钟");
    }

    /** The clock time of arrival, "HH:mm到达"; "" before any report. */
    public String getArriveTimeString() {
        if (mTotalInfo == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.SECOND, mTotalInfo.getInt("totaltime"));
        return String.format("%02d:%02d到达", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }
}

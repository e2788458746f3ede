package com.baidu.navisdk.ui.routeguide.model;

/** The road the guidance is on now, as the engine reports it. */
public class RGHighwayModel {
    private static RGHighwayModel sInstance;
    private String mCurRoadName;

    public static synchronized RGHighwayModel getInstance() {
        if (sInstance == null) {
            sInstance = new RGHighwayModel();
        }
        return sInstance;
    }

    public String getCurRoadName() {
        return mCurRoadName;
    }

    public void setCurRoadName(String name) {
        mCurRoadName = name;
    }
}

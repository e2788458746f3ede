package com.baidu.navisdk.ui.routeguide.model;

/** Assisting guidance data: the car's current speed (km/h) as the engine reports it. */
public class RGAssistGuideModel {
    private static RGAssistGuideModel sInstance;
    private float mCurCarSpeed;

    public static synchronized RGAssistGuideModel getInstance() {
        if (sInstance == null) {
            sInstance = new RGAssistGuideModel();
        }
        return sInstance;
    }

    public void setCurCarSpeed(float kmh) {
        mCurCarSpeed = kmh;
    }

    public int getCurCarSpeedInt() {
        return Math.round(mCurCarSpeed);
    }
}

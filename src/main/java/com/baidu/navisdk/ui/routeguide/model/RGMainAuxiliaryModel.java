package com.baidu.navisdk.ui.routeguide.model;

/**
 * The main/side road switch offer of online guidance: which case the engine reported
 * (currentMsgType 4205 on the main road, 4206 on the side road, 4207 another road), the texts
 * shown, whether it may show, and its 30 second count down.
 */
public class RGMainAuxiliaryModel {
    public static int currentMsgType;

    private static RGMainAuxiliaryModel sInstance;

    /** Seconds left before the offer closes by itself. */
    public int currentCount = 30;
    private boolean mCanMainAuxiliaryShow = true;
    private boolean mCanCounterRestart = true;
    private String mMainAuxiliarySwitch;
    private String mMainAuxiliaryTips;

    public static synchronized RGMainAuxiliaryModel getInstance() {
        if (sInstance == null) {
            sInstance = new RGMainAuxiliaryModel();
        }
        return sInstance;
    }

    /** The cancel button's text with the seconds left, "取消(30)". */
    public String getCountStr() {
        return "取消(" + Math.max(0, currentCount) + ")";
    }

    public boolean ismCanMainAuxiliaryShow() {
        return mCanMainAuxiliaryShow;
    }

    public void setmCanMainAuxiliaryShow(boolean canShow) {
        mCanMainAuxiliaryShow = canShow;
    }

    public boolean ismCanCounterRestart() {
        return mCanCounterRestart;
    }

    public void setmCanCounterRestart(boolean canRestart) {
        mCanCounterRestart = canRestart;
    }

    public String getmMainAuxiliarySwitch() {
        return mMainAuxiliarySwitch;
    }

    public void setmMainAuxiliarySwitch(String text) {
        mMainAuxiliarySwitch = text;
    }

    public String getmMainAuxiliaryTips() {
        return mMainAuxiliaryTips;
    }

    public void setmMainAuxiliaryTips(String text) {
        mMainAuxiliaryTips = text;
    }

    /** The engine offers a switch: the case, and a fresh count down. */
    public void onMainAuxiliaryMessage(int msgType) {
        currentMsgType = msgType;
        mCanMainAuxiliaryShow = true;
        mCanCounterRestart = true;
    }
}

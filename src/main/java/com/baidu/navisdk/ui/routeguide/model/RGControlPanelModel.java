package com.baidu.navisdk.ui.routeguide.model;

/**
 * The state the guidance control panel shows: locate button status (1 following the car,
 * 2 north up, 3 3D car, 0 no fix), full route view on or off, analog navigation playing.
 */
public class RGControlPanelModel {
    private static RGControlPanelModel sInstance;
    private int mLocateStatus = 1;
    private boolean mFullviewState;
    private boolean mAnologPlaying = true;

    public static synchronized RGControlPanelModel getInstance() {
        if (sInstance == null) {
            sInstance = new RGControlPanelModel();
        }
        return sInstance;
    }

    public int getLocateStatus() {
        return mLocateStatus;
    }

    public void setLocateStatus(int status) {
        mLocateStatus = status;
    }

    public boolean getFullviewState() {
        return mFullviewState;
    }

    public void setFullviewState(boolean fullview) {
        mFullviewState = fullview;
    }

    public boolean isAnologPlaying() {
        return mAnologPlaying;
    }

    public void setAnologPlaying(boolean playing) {
        mAnologPlaying = playing;
    }
}

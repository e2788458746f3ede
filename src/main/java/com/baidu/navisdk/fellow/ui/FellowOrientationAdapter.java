/*
 * Keeps the group voice state in one lazily created, synchronized singleton so that it survives
 * the view being rebuilt. Start and stop flip the open and running flags together, and stop also
 * resets speaking to idle and playing to false. The network stop clears the connection flag and
 * the member list. The connection is set only when onTestAnswered gets the id stored by
 * setmTestId. Member lists are copied in and out, but the GroupMemberInfo objects inside them are
 * shared.
 */
package com.baidu.navisdk.fellow.ui;

import android.os.Handler;

import com.baidu.navisdk.fellow.group.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The fellow (group voice) state that must outlive the view across orientation changes: open or
 * not, speaking status (0 idle, 1 speaking, 3 sending), playing, the long connection probe, the
 * members shown on the map, and the UI handler the sub-systems report to.
 */
public class FellowOrientationAdapter {
    public static final int SPEAK_IDLE = 0;
    public static final int SPEAK_SPEAKING = 1;
    /**
     * The speak status values are 0, 1 and 3; no constant for 2 is defined here, and
     * checkIsSpeaking and checkIsSending each match only their own value.
     */
    public static final int SPEAK_SENDING = 3;

    private static FellowOrientationAdapter sInstance;

    private boolean mFellowOpen;
    private int mSpeakStatus = SPEAK_IDLE;
    private boolean mPlaying;
    private int mSpeakTimeCount;
    private boolean mIsConnectService;
    /**
     * Both flags start true, so the long connection setup and the tips prompt stay pending until
     * cleared by setIsNeedInitLCS or setIsNeedPlayTipsTTS.
     */
    private boolean mNeedInitLCS = true;
    private boolean mNeedPlayTipsTTS = true;
    private boolean mOrientationChange;
    /**
     * Starts at -1 before any probe id is stored.
     */
    private int mTestId = -1;
    private int mDataTestTimes;
    private boolean mSubSystemRunning;
    private Handler mUIHandler;
    private final List<GroupMemberInfo> mMembers = new ArrayList<GroupMemberInfo>();

    public static synchronized FellowOrientationAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new FellowOrientationAdapter();
        }
        return sInstance;
    }

    public synchronized boolean getFellowOpenStatus() {
        return mFellowOpen;
    }

    public synchronized void setFellowOpenStatus(boolean open) {
        mFellowOpen = open;
    }

    public synchronized int getSpeakStatus() {
        return mSpeakStatus;
    }

    public synchronized void setSpeakingStatus(int status) {
        mSpeakStatus = status;
    }

    public synchronized boolean checkIsSpeaking() {
        return mSpeakStatus == SPEAK_SPEAKING;
    }

    public synchronized boolean checkIsSending() {
        return mSpeakStatus == SPEAK_SENDING;
    }

    public synchronized boolean checkIsPlaying() {
        return mPlaying;
    }

    public synchronized void setPlayStatus(boolean playing) {
        mPlaying = playing;
    }

    public synchronized int getSpeakTimeCount() {
        return mSpeakTimeCount;
    }

    public synchronized void setSpeakTimeCount(int count) {
        mSpeakTimeCount = count;
    }

    public synchronized boolean ismIsConnectService() {
        return mIsConnectService;
    }

    public synchronized void setmIsConnectService(boolean connected) {
        mIsConnectService = connected;
    }

    public synchronized boolean checkIsNeedInitLCS() {
        return mNeedInitLCS;
    }

    public synchronized void setIsNeedInitLCS(boolean need) {
        mNeedInitLCS = need;
    }

    public synchronized boolean checkIsNeedPlayTipsTTS() {
        return mNeedPlayTipsTTS;
    }

    public synchronized void setIsNeedPlayTipsTTS(boolean need) {
        mNeedPlayTipsTTS = need;
    }

    public synchronized boolean isOrientationChange() {
        return mOrientationChange;
    }

    public synchronized void setOrientationChange(boolean change) {
        mOrientationChange = change;
    }

    /** The request id of the connection probe, answered by the server when connected. */
    public synchronized void setmTestId(int id) {
        mTestId = id;
    }

    public synchronized int getmTestId() {
        return mTestId;
    }

    /** The probe's answer arrived: the service is connected. */
    public synchronized void onTestAnswered(int requestId) {
        // An answer to any other request id leaves the flag as it was; once true, it is cleared
        // only by setmIsConnectService(false) or stopFellowNetworkSystem.
        if (requestId == mTestId) {
            mIsConnectService = true;
        }
    }

    public synchronized int getDataTestTimes() {
        return mDataTestTimes;
    }

    public synchronized void retryDataTestTime() {
        // Counts probe retries with no cap here; resetDataTestTime sets the count back to 0.
        mDataTestTimes++;
    }

    public synchronized void resetDataTestTime() {
        mDataTestTimes = 0;
    }

    public synchronized Handler getUIHandler() {
        return mUIHandler;
    }

    public synchronized void setUIHandler(Handler handler) {
        mUIHandler = handler;
    }

    /** Opens the fellow mode (audio and messages run). */
    public synchronized void startFellowSubSystem() {
        mFellowOpen = true;
        mSubSystemRunning = true;
    }

    /** Closes the fellow mode on the device. */
    public synchronized void stopFellowSubSystem() {
        mFellowOpen = false;
        mSubSystemRunning = false;
        // Stopping also ends any speaking, sending and playback, so a later start begins idle; the
        // connection and members are left to stopFellowNetworkSystem.
        mSpeakStatus = SPEAK_IDLE;
        mPlaying = false;
    }

    /** Drops the network side: the connection and the group's members. */
    public synchronized void stopFellowNetworkSystem() {
        mIsConnectService = false;
        mMembers.clear();
    }

    public synchronized boolean isSubSystemRunning() {
        return mSubSystemRunning;
    }

    public synchronized void addFellowMemListToMap(List<GroupMemberInfo> members) {
        // Replaces the whole list; a null argument leaves it empty.
        mMembers.clear();
        if (members != null) {
            mMembers.addAll(members);
        }
    }

    public synchronized List<GroupMemberInfo> getFellowMemList() {
        return new ArrayList<GroupMemberInfo>(mMembers);
    }

    /** Marks the member speaking (or not). */
    public synchronized void updateSpeakMemberItem(String userKeyId, boolean speaking) {
        // Every member with a matching key id is updated, and a member with a null key id never
        // matches. These are shared objects, so copies from getFellowMemList see the change.
        for (GroupMemberInfo m : mMembers) {
            if (m.mUserKeyId != null && m.mUserKeyId.equals(userKeyId)) {
                m.mIsSpeaking = speaking;
            }
        }
        // Playing follows the last update even when no member matched, so an unknown key id with
        // true still sets playing.
        mPlaying = speaking;
    }
}

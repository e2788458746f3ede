/*
 * Stand-in for the account SDK's user record of the signed-in user. There is no account server:
 * the record is kept in this process and discarding it forgets the user.
 */
package com.baidu.baidumaps.account;

public class BMUserAccountManager {
    private static final BMUserAccountManager INSTANCE = new BMUserAccountManager();

    private String uid;
    private String displayName;

    public static BMUserAccountManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setUser(String uid, String displayName) {
        this.uid = uid;
        this.displayName = displayName;
    }

    public synchronized String getUid() {
        return uid;
    }

    /** Forgets the user record, as signing out does. */
    public synchronized void discard() {
        uid = null;
        displayName = null;
    }
}

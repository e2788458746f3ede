// Stand-in for the account-sync engine and its account server, kept in this process: a sync
// keeps the home and company last sent and answers error 0 and the account's state: 1 (valid)
// for every account, 0 (invalid) once a test's own call (invalidate) has made it invalid.
package com.baidu.platform.comapi.account;

import java.util.HashSet;
import java.util.Set;

public class AccountSyncEngine {
    /** 账号有效 */
    public static final int STATE_VALID = 1;
    /** 账号已失效 */
    public static final int STATE_INVALID = 0;

    private static final AccountSyncEngine INSTANCE = new AccountSyncEngine();

    private AccountSyncListener listener;
    private String uid;
    private String homeName;
    private String homeAddr;
    private String companyName;
    private String companyAddr;
    private final Set<String> invalidUids = new HashSet<String>();

    public static AccountSyncEngine getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(AccountSyncListener listener) {
        this.listener = listener;
    }

    public synchronized void setAccountInfo(String uid, String homeName, String homeAddr, String companyName,
                                            String companyAddr) {
        this.uid = uid;
        this.homeName = homeName;
        this.homeAddr = homeAddr;
        this.companyName = companyName;
        this.companyAddr = companyAddr;
    }

    /** The account server stops accepting the account (test's own call). */
    public synchronized void invalidate(String uid) {
        invalidUids.add(uid);
    }

    public void startSync() {
        AccountSyncListener l;
        int state;
        synchronized (this) {
            l = listener;
            state = invalidUids.contains(uid) ? STATE_INVALID : STATE_VALID;
        }
        if (l != null) {
            l.onAccountState(0, state);
        }
    }
}

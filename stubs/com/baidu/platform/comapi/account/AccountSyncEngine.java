// Stand-in for the account-sync engine and its server: there is no server to check the account
// against, so a sync ends at once with a transport error and the account state is left unknown.
package com.baidu.platform.comapi.account;

public class AccountSyncEngine {
    /** 没有服务端时的错误码 */
    public static final int ERROR_NO_SERVER = -1;
    /** 状态未知 */
    public static final int STATE_UNKNOWN = -1;

    private static final AccountSyncEngine INSTANCE = new AccountSyncEngine();

    private AccountSyncListener listener;
    private String uid;
    private String homeName;
    private String homeAddr;
    private String companyName;
    private String companyAddr;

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

    public void startSync() {
        AccountSyncListener l;
        synchronized (this) {
            l = listener;
        }
        if (l != null) {
            l.onAccountState(ERROR_NO_SERVER, STATE_UNKNOWN);
        }
    }
}

/*
 * Stand-in for the sign-in SDK's account manager. There is no sign-in server: nobody is signed in
 * until the user signs in on the app's sign-in page (SapiWebView) or a test's own call (validate)
 * does it. logout ends the session; the device still knows the account last signed in, and a
 * silent sign-in brings it back.
 */
package com.baidu.sapi2;

public final class SapiAccountManager {
    private static SapiAccountManager instance;
    private final SapiConfiguration configuration = new SapiConfiguration();
    private final SapiAccountService accountService = new SapiAccountService(this);
    private SapiAccount session;
    private SapiAccount lastAccount;

    public static synchronized SapiAccountManager getInstance() {
        if (instance == null) {
            instance = new SapiAccountManager();
        }
        return instance;
    }

    public SapiConfiguration getSapiConfiguration() {
        return configuration;
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }

    public synchronized boolean isLogin() {
        return session != null;
    }

    public synchronized SapiAccount getSession() {
        return session;
    }

    /** Signs the account in. */
    public synchronized void validate(SapiAccount account) {
        session = account;
        if (account != null) {
            lastAccount = account;
        }
    }

    /** Signs the device's last account in again when nobody is signed in; true when one is signed in. */
    public synchronized boolean silentLogin() {
        if (session == null && lastAccount != null) {
            session = lastAccount;
        }
        return session != null;
    }

    public synchronized void logout() {
        session = null;
    }
}

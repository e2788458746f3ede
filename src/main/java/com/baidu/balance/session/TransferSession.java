/*
 * Keeps one lazily created, process-wide TransferSession object. It holds the login flag, bduss,
 * token and sessionKey. Callers set these fields one at a time.
 */
package com.baidu.balance.session;

public final class TransferSession
{

    private static TransferSession instance = null;
    private String bduss;
    private boolean loggedIn;
    private String token;
    private String sessionKey;

    private TransferSession()
    {
    }

    public static TransferSession getInstance()
    {
        // The instance is created on first call and returned on every later call.
        if(instance == null)
            instance = new TransferSession();
        return instance;
    }

    public void setBduss(String s)
    {
        bduss = s;
    }

    public void setLoggedIn(boolean flag)
    {
        loggedIn = flag;
    }

    public void setToken(String s)
    {
        token = s;
    }

    public boolean getLoggedIn(){
        return loggedIn;
    }

    public String getBduss(){
        return bduss;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * All four fields return to their initial state, with loggedIn false and the strings null.
     */
    public void clear(){
        loggedIn = false;
        bduss = null;
        token = null;
        sessionKey = null;
    }
}

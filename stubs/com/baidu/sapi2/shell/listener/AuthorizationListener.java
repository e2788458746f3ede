/* Stand-in for the sign-in SDK's sign-in page listener. */
package com.baidu.sapi2.shell.listener;

public abstract class AuthorizationListener {
    public abstract void onSuccess();

    public abstract void onFailed(int errorCode, String errorMsg);

    /** The user asked for a forgotten password; true when the app handles it. */
    public boolean onForgetPwd() {
        return false;
    }
}

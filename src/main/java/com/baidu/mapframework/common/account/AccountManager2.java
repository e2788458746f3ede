/*
 * Exposes one process-wide account facade whose methods mostly forward to a single AccountImpl
 * created together with the instance. The login calls that take a phone number and password first
 * record a statistics log entry and then delegate, so the entry is logged whether or not the login
 * succeeds. The web login and logout calls act only while isLoggedIn reports true and otherwise
 * return false without doing anything. silentLogin chains AccountImpl's own initialization with
 * the login SDK's silent login, re-checking the login state between the steps.
 */
package com.baidu.mapframework.common.account;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.DynamicPwdLoginCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.DynamicPwdLoginResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.sapi2.utils.SapiUtils;

/**
 * AccountImpl的包装类
 */
public final class AccountManager2 {
    /**
     * Holder idiom: INSTANCE is built when getInstance first touches InstanceHolder, and JVM class
     * initialization guarantees it is built only once even when the first calls are concurrent.
     */
    private static class InstanceHolder {
        static final AccountManager2 INSTANCE = new AccountManager2();
    }

    public static AccountManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AccountImpl accountImpl;

    private AccountManager2() {
        accountImpl = new AccountImpl();
    }

    public void init(boolean syncCacheOnInit) {
        accountImpl.init(syncCacheOnInit);
    }

    /**
     * Passes an empty string as the fallback value; getBdussOrEmpty and getDisplayNameOrEmpty
     * follow the same pattern for their fields.
     */
    public String getUidOrEmpty() {
        return getUid("");
    }

    public String getUid(String defaultValue) {
        return accountImpl.getUid(defaultValue);
    }

    public String getBdussOrEmpty() {
        return getBduss("");
    }

    public String getBduss(String defaultValue) {
        return accountImpl.getBduss(defaultValue);
    }

    public String getDisplayNameOrEmpty() {
        return getDisplayName("");
    }

    public String getDisplayName(String defaultValue) {

        return accountImpl.getDisplayName(defaultValue);
    }

    public boolean isLoggedIn() {
        return accountImpl.isLoggedIn();
    }

    public void logout() {
        accountImpl.logout();
    }

    /**
     * Older callback style that returns AccountImpl's boolean result, while the overload below
     * reports only through its callback.
     */
    @Deprecated
    public boolean getDynamicPwd(SapiCallBack<SapiResponse> callBack, String phoneNum) {
        return accountImpl.getDynamicPwd(callBack, phoneNum);
    }

    public void getDynamicPwd(SapiCallback<GetDynamicPwdResult> callBack, String phoneNum) {
        accountImpl.getDynamicPwd(callBack, phoneNum);

    }

    @Deprecated
    public boolean login(SapiCallBack<SapiAccountResponse> callBack, String phoneNum, String password) {
        ControlLogStatistics.getInstance().addLog("BMLoginPG.sdk");
        return accountImpl.login(callBack, phoneNum, password);
    }

    @Deprecated
    public void dynamicPwdLogin(SapiCallback<DynamicPwdLoginResult> callBack, String phoneNum, String password) {
        ControlLogStatistics.getInstance().addLog("BMLoginPG.sdk");
        accountImpl.dynamicPwdLogin(callBack, phoneNum, password);
    }

    public void dynamicPwdLogin(DynamicPwdLoginCallback callBack, String phoneNum, String password) {
        ControlLogStatistics.getInstance().addLog("BMLoginPG.sdk");
        accountImpl.dynamicPwdLogin(callBack, phoneNum, password);
    }

    public void dynamicPwdLoginAlternate(DynamicPwdLoginCallback callBack, String phoneNum, String password) {
        ControlLogStatistics.getInstance().addLog("BMLoginPG.sdk");
        accountImpl.dynamicPwdLoginAlternate(callBack, phoneNum, password);
    }

    public boolean setLoginAccount(String uid, String bduss, String displayName) {
        return accountImpl.setLoginAccount(uid, bduss, displayName);
    }

    public boolean webLogin(Context context, String bduss) {
        // The login check comes first: when it fails, false is returned and AccountImpl.webLogin
        // is never called, whatever bduss holds.
        if (isLoggedIn()) {
            return accountImpl.webLogin(context, bduss);
        }
        return false;
    }

    /**
     * webview登出
     */
    public boolean webLogout(Context context) {
        if (isLoggedIn()) {
            // Unlike the other methods, this goes straight to SapiUtils instead of AccountImpl,
            // and it too is skipped with false when no account is logged in.
            return SapiUtils.webLogout(context);
        }
        return false;
    }

    public boolean isSyncing() {
        return accountImpl.isSyncing();
    }

    public void refresh() {
        accountImpl.refresh();
    }

    public void handleBundle(Bundle bundle) {
        accountImpl.handleBundle(bundle);
    }

    public void updateBduss(String bduss) {
        accountImpl.updateBduss(bduss);
    }

    public void openAccount(Context context) {
        accountImpl.openAccount(context);
    }

    public void start() {
        accountImpl.start();
    }

    public void stop() {
        accountImpl.stop();
    }

    /**
     * 静默登录：没有登录时恢复本机记下的账号，没有时由登录 SDK 登回本机上次登录的账号并记下
     */
    public void silentLogin(Context context) {
        // Trace: when not logged in, the context is set and init(false) runs. If that leaves an
        // account logged in, the second isLoggedIn check stops there and the SDK is never asked.
        // init(true) runs only when still logged out and the SDK's silentLogin returns true. A
        // caller who is already logged in skips all of it.
        if (!isLoggedIn()) {
            accountImpl.setContext(context);
            accountImpl.init(false);
            if (!isLoggedIn() && SapiAccountManager.getInstance().silentLogin()) {
                accountImpl.init(true);
            }
        }
    }

    public void updateLoginAccount(String uid, String bduss, String displayName) {
        accountImpl.updateLoginAccount(uid, bduss, displayName);
    }


    public void setContext(Context mContext) {
        accountImpl.setContext(mContext);
    }
}

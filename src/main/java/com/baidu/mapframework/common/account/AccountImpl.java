/*
 * Keeps the login SDK's session and a local copy in the "account" shared preferences in step. When
 * the SDK has no session, init reads the stored account back and hands it to the SDK through
 * validate. The login, set and update paths end in saveSession, which copies uid, bduss and
 * display name from the SDK's current session into the preferences. logout clears both the session
 * and the stored copy. The getters read the live session, not the stored copy, and return the
 * caller's default when the session or field is missing. The started flag is only set and read by
 * start, stop and isStarted.
 */
package com.baidu.mapframework.common.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.platform.comapi.MapSdk;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.DynamicPwdLoginCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.DynamicPwdLoginResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.shell.response.SapiResponse;

/**
 * 账号：登录态在登录 SDK 的会话里；登录后的账号记在本机，下次启动时恢复
 */
public class AccountImpl {
    private static final String PREFS_NAME = "account";
    private static final String KEY_UID = "uid";
    private static final String KEY_BDUSS = "bduss";
    private static final String KEY_NAME = "display_name";

    /**
     * Holds an application context set by setContext; while null, context() uses the SDK's
     * application context instead.
     */
    private Context context;
    private boolean started;
    /**
     * Volatile so isSyncing called on another thread sees the flag that refresh sets.
     */
    private volatile boolean syncing;

    private SapiAccountManager sapi() {
        return SapiAccountManager.getInstance();
    }

    private Context context() {
        return context != null ? context : MapSdk.getAppContext();
    }

    private SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setContext(Context context) {
        // Keeps only the application context, so a passed Activity is not held; null clears it and
        // later calls fall back to the SDK context.
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * 没有会话时从本机恢复上次登录的账号；syncCacheOnInit 为真时把当前会话写回本机
     */
    public void init(boolean syncCacheOnInit) {
        // Restores only when the SDK has no session. After logout the file is cleared, so bduss is
        // null and nothing is restored; a missing uid or name becomes "".
        if (!sapi().isLogin()) {
            SharedPreferences sp = prefs();
            String bduss = sp.getString(KEY_BDUSS, null);
            if (!TextUtils.isEmpty(bduss)) {
                SapiAccount account = new SapiAccount();
                account.uid = sp.getString(KEY_UID, "");
                account.bduss = bduss;
                account.displayname = sp.getString(KEY_NAME, "");
                // The outcome of validate is not checked here.
                sapi().validate(account);
            }
        } else if (syncCacheOnInit) {
            // A session already exists, so it is written back only when the caller asks.
            saveSession();
        }
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isLoggedIn() {
        return sapi().isLogin();
    }

    public String getUid(String defaultValue) {
        SapiAccount s = sapi().getSession();
        // A null session and an empty uid both give defaultValue; for example a session with uid
        // "" returns the default.
        return s == null || TextUtils.isEmpty(s.uid) ? defaultValue : s.uid;
    }

    public String getBduss(String defaultValue) {
        SapiAccount s = sapi().getSession();
        return s == null || TextUtils.isEmpty(s.bduss) ? defaultValue : s.bduss;
    }

    public String getDisplayName(String defaultValue) {
        SapiAccount s = sapi().getSession();
        return s == null || TextUtils.isEmpty(s.displayname) ? defaultValue : s.displayname;
    }

    public void logout() {
        sapi().logout();
        // Clearing removes every key in the "account" file, so the next init finds no bduss and
        // restores nothing.
        prefs().edit().clear().apply();
    }

    /**
     * This overload returns the account service's result; the other one returns nothing.
     */
    public boolean getDynamicPwd(SapiCallBack<SapiResponse> callBack, String phoneNum) {
        return sapi().getAccountService().getDynamicPwd(callBack, phoneNum);
    }

    public void getDynamicPwd(SapiCallback<GetDynamicPwdResult> callBack, String phoneNum) {
        sapi().getAccountService().getDynamicPwd(callBack, phoneNum);
    }

    /** 手机号加短信验证码登录；成功后账号记到本机 */
    public boolean login(final SapiCallBack<SapiAccountResponse> callBack, String phoneNum, String password) {
        // Wraps the caller's callback so saveSession runs before the caller's onSuccess; network
        // and system errors are passed on without touching the preferences.
        return sapi().getAccountService().dynamicPwdLogin(new SapiCallBack<SapiAccountResponse>() {
            @Override
            public void onSuccess(SapiAccountResponse response) {
                saveSession();
                callBack.onSuccess(response);
            }

            @Override
            public void onNetworkFailed() {
                callBack.onNetworkFailed();
            }

            @Override
            public void onSystemError(int errorCode) {
                callBack.onSystemError(errorCode);
            }
        }, phoneNum, password);
    }

    public void dynamicPwdLogin(final SapiCallback<DynamicPwdLoginResult> callBack, String phoneNum, String password) {
        sapi().getAccountService().dynamicPwdLogin(new SapiCallback<DynamicPwdLoginResult>() {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onFinish() {
                callBack.onFinish();
            }

            @Override
            public void onSuccess(DynamicPwdLoginResult result) {
                // The session is saved before the caller's onSuccess, as in login; onFailure saves
                // nothing.
                saveSession();
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(DynamicPwdLoginResult result) {
                callBack.onFailure(result);
            }
        }, phoneNum, password);
    }

    public void dynamicPwdLoginAlternate(DynamicPwdLoginCallback callBack, String phoneNum, String password) {
        // Goes through dynamicPwdLogin, so a successful login also saves the session.
        dynamicPwdLogin(callBack, phoneNum, password);
    }

    /** 网页或别的入口登录后把账号交进来 */
    public boolean setLoginAccount(String uid, String bduss, String displayName) {
        // An empty bduss is rejected with false and nothing changes; uid and displayName are not
        // checked.
        if (TextUtils.isEmpty(bduss)) {
            return false;
        }
        SapiAccount account = new SapiAccount();
        account.uid = uid;
        account.bduss = bduss;
        account.displayname = displayName;
        // saveSession copies from whatever session the SDK holds after validate, not from these
        // arguments directly.
        sapi().validate(account);
        saveSession();
        return true;
    }

    public void updateLoginAccount(String uid, String bduss, String displayName) {
        // With no session this becomes setLoginAccount; otherwise only non-empty arguments
        // overwrite fields, so updateLoginAccount(null, "b2", "") changes just bduss.
        SapiAccount s = sapi().getSession();
        if (s == null) {
            setLoginAccount(uid, bduss, displayName);
            return;
        }
        if (!TextUtils.isEmpty(uid)) {
            s.uid = uid;
        }
        if (!TextUtils.isEmpty(bduss)) {
            s.bduss = bduss;
        }
        if (!TextUtils.isEmpty(displayName)) {
            s.displayname = displayName;
        }
        saveSession();
    }

    public void updateBduss(String bduss) {
        SapiAccount s = sapi().getSession();
        // Does nothing when there is no session or bduss is empty.
        if (s != null && !TextUtils.isEmpty(bduss)) {
            s.bduss = bduss;
            saveSession();
        }
    }

    /** 已登录时网页登录只需会话一致 */
    public boolean webLogin(Context ctx, String bduss) {
        SapiAccount s = sapi().getSession();
        // True only when a session exists and its bduss equals the given non-null bduss.
        return s != null && bduss != null && bduss.equals(s.bduss);
    }

    public boolean isSyncing() {
        return syncing;
    }

    /** 重新读一次会话写回本机 */
    public void refresh() {
        // The flag is reset in finally, so isSyncing returns to false even if saveSession throws.
        syncing = true;
        try {
            if (sapi().isLogin()) {
                saveSession();
            }
        } finally {
            syncing = false;
        }
    }

    /** 登录页返回的账号（uid、bduss、displayname） */
    public void handleBundle(Bundle bundle) {
        // A null bundle or a missing or empty "bduss" changes nothing.
        if (bundle == null) {
            return;
        }
        String bduss = bundle.getString("bduss");
        if (!TextUtils.isEmpty(bduss)) {
            setLoginAccount(bundle.getString("uid"), bduss, bundle.getString("displayname"));
        }
    }

    /** 登录页（短信登录） */
    private static final String LOGIN_ACTIVITY = "com.baidu.sapi2.ui.activity.SmsLoginActivity";

    /** 打开登录页 */
    public void openAccount(Context ctx) {
        Context c = ctx != null ? ctx : context();
        Intent intent = new Intent().setClassName(c, LOGIN_ACTIVITY);
        // Starting an activity from a non-Activity context, such as the application context used
        // when ctx is null, needs FLAG_ACTIVITY_NEW_TASK or Android throws.
        if (!(c instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(intent);
    }

    private void saveSession() {
        // With no session nothing is written, so the stored copy keeps its older values.
        SapiAccount s = sapi().getSession();
        if (s == null) {
            return;
        }
        prefs().edit().putString(KEY_UID, s.uid).putString(KEY_BDUSS, s.bduss)
                .putString(KEY_NAME, s.displayname).apply();
    }
}

/*
 * Answers a page's login query with the account state. When the page asks to log in and nobody is
 * logged in, the callback is kept in pending and the login activity is started for a result.
 * handleActivityResult then answers that callback and, after a successful login, reloads the
 * current URL through the client. The host must route activity results to handleActivityResult, or
 * the waiting callback is never answered.
 */
package com.baidu.mapframework.webview.handler;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.webview.ActivityResultHandler;
import com.baidu.mapframework.webview.core.MapWebViewClient;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "login": tells the page whether the user is signed in (and who). With param.login true and
 * nobody signed in, the app's sign-in page opens first; once the user has signed in there, the
 * page reloads through the client so its cookies carry the new session.
 */
public class LoginHandler implements IWebSDKMessageHandler, ActivityResultHandler {

    /**
     * Tags the login activity's result so that handleActivityResult can tell it apart from other
     * results.
     */
    static final int REQUEST_CODE = 0x5E3;

    private final MapWebViewClient client;
    /**
     * The callback of the request that waits for the login activity; null when none waits.
     */
    private WebSDKMessage.MessageCallback pending;

    public LoginHandler(MapWebViewClient client) {
        this.client = client;
    }

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        // If the user is already logged in, or the page did not ask to log in, the current state
        // is answered at once.
        if (AccountManager2.getInstance().isLoggedIn() || !message.param.optBoolean("login", false)) {
            answer(callback);
            return;
        }
        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (activity == null) {
            answer(callback);
            return;
        }
        // A newer request takes the place of a waiting one. The older one is answered first with
        // the current state, FAILED while nobody is logged in, so it still gets a reply.
        if (pending != null) {
            answer(pending);
        }
        pending = callback;
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_CODE);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        // pending is cleared before answering, so a later result with the same code finds nothing
        // left to answer.
        WebSDKMessage.MessageCallback callback = pending;
        pending = null;
        if (callback != null) {
            answer(callback);
            // The page is reloaded only after a successful login, so the reload carries the new
            // session.
            if (AccountManager2.getInstance().isLoggedIn()) {
                client.loadUrl(client.getUrl());
            }
        }
        // A result with this code is consumed even when no callback was waiting.
        return true;
    }

    private void answer(WebSDKMessage.MessageCallback callback) {
        AccountManager2 account = AccountManager2.getInstance();
        JSONObject data = new JSONObject();
        try {
            boolean loggedIn = account.isLoggedIn();
            data.put("isLogin", loggedIn);
            if (loggedIn) {
                data.put("uid", account.getUidOrEmpty());
                data.put("displayName", account.getDisplayNameOrEmpty());
            }
        } catch (JSONException e) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return;
        }
        // The status follows the login state, so a user who is not logged in gives FAILED with
        // data {"isLogin":false}.
        callback.onResult(account.isLoggedIn() ? WebSDKMessage.SUCCESS : WebSDKMessage.FAILED, data);
    }
}

/*
 * Singleton that links the app's push server to the push SDK. PushServerManager reports through
 * onResult: status 1 delivers the API key and starts the SDK when push is enabled, and status 0
 * stops it when both a key and a bound user exist. The SDK's bind and unbind broadcasts arrive
 * through handleReceiveIntent, which records the user id and reports the bind state to the server.
 * While no key is known, registerNetworkReceiver waits for a connectivity broadcast, then
 * re-registers the callback and refreshes state on a worker thread; the arrival of the key
 * unregisters that receiver.
 */
package com.baidu.baidumaps.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.baidu.platform.comapi.push.PushServerCallback;
import com.baidu.platform.comapi.push.PushServerManager;
import com.baidu.platform.comapi.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRegistrar implements PushServerCallback {

    /**
     * The context given to the first getInstance call; contexts passed on later calls are ignored.
     */
    public Context context;
    /**
     * Static, starts as "", set by a successful bind (null when the user id cannot be parsed), and
     * set to null after a status 0 stop.
     */
    private static String boundUserId = "";
    private static PushRegistrar instance;
    /**
     * Static and empty until onResult status 1 supplies the key; startPushWork does nothing while
     * it is empty.
     */
    private static String pushApiKey = "";
    private BroadcastReceiver networkReceiver;

    public static PushRegistrar getInstance(Context context) {
        if (instance == null) {
            instance = new PushRegistrar(context);
        }
        return instance;
    }

    private PushRegistrar(Context m_context) {
        this.context = m_context;
    }

    public static void registerPushListener(Context context) {
        PushServerManager.getInstance().setCallback(PushRegistrar.getInstance(context));
    }

    /**
     * When enabled, requestApiKey's answer comes back through onResult with status 1, which starts
     * the SDK.
     */
    public static void refreshPushState(Context context) {
        if (PushManager2.getInstance(context).isEnabled()) {
            PushServerManager.getInstance().setPushEnabled(true);
            PushServerManager.getInstance().requestApiKey();
            PushServerManager.getInstance().syncUserState();
        } else {
            PushServerManager.getInstance().setPushEnabled(false);
        }
    }

    public void startPush() {
        startPushWork(0);
    }

    /**
     * The SDK is started on the application context; any exception it throws is swallowed.
     */
    private void startPushWork(int actionPush) {
        if (pushApiKey == null || pushApiKey.equals("")) {
            return;
        }

        try {
            PushManager.startWork(context.getApplicationContext(), 1, pushApiKey);
        } catch (Exception e) {
        }
    }

    public void stopPush() {
        try {
            PushManager.stopWork(context.getApplicationContext());
        } catch (Exception e) {
        }
    }

    /**
     * The error code comes from the "error_msg" extra, defaulting to 0. A missing content array
     * makes the String constructor throw, which drops the intent.
     */
    public void handleReceiveIntent(Intent intent) {
        String method;
        int errorCode;
        String content;

        try {
            method = intent.getStringExtra("method");
            errorCode = intent.getIntExtra("error_msg", 0);
            content = new String(intent.getByteArrayExtra("content"));
        } catch (Exception e) {
            return;
        }

        // A bind counts only when error-free. An unbind reports the stored id with state 0
        // whatever its error code, and that id may be "" or null.
        if (errorCode == 0 && "method_bind".equals(method)) {
            boundUserId = parseUserId(content);
            if (boundUserId != null) {
                PushServerManager.getInstance().reportBindState(boundUserId, 1);
            }
        } else if ("method_unbind".equals(method)) {
            PushServerManager.getInstance().reportBindState(boundUserId, 0);
        }
    }

    private String parseUserId(String content) {
        String strUserID = null;
        try {
            JSONObject data = new JSONObject(content);
            JSONObject params = data.getJSONObject("response_params");
            strUserID = params.getString("user_id");
        } catch (JSONException e) {
        }
        return strUserID;
    }

    @Override
    public void onResult(String result, int serverStatus) {
        switch (serverStatus) {
            // Stops the SDK only when both a key and a bound user id are non-empty, then nulls the
            // user id so that a repeated status 0 does not stop it again.
            case 0:
                if (pushApiKey != null && !pushApiKey.equals("") && boundUserId != null && !boundUserId.equals("")) {
                    stopPush();
                    boundUserId = null;
                }
                break;

            // The result string here is the API key itself. Once a key exists, the network
            // receiver is no longer needed and is unregistered; an unregister failure is ignored.
            case 1:
                pushApiKey = result;
                if (PushManager2.getInstance(context).isEnabled()) {
                    getInstance(context).startPush();
                }
                try {
                    if (networkReceiver != null) {
                        context.unregisterReceiver(networkReceiver);
                        networkReceiver = null;
                    }
                } catch (Exception e) {
                }
                break;

            default:
                break;
        }
    }

    private boolean hasApiKey() {
        return !TextUtils.isEmpty(pushApiKey);
    }


    /**
     * Returns at once when a key is already known. The receiver object is created once and reused,
     * and it listens for the app's own connectivity action.
     */
    public void registerNetworkReceiver() {
        if (hasApiKey()) {
            return;
        }

        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, Intent intent) {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        // Re-registers this singleton as the server callback before refreshing, so
                        // that the key request's reply reaches onResult.
                        registerPushListener(context);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on a separate named thread rather than on the thread that
                                // delivers the broadcast.
                                refreshPushState(context);
                            }
                        }, PushRegistrar.class.getSimpleName() + "-registerNetworkListener").start();
                    }
                }
            };
        }

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.baidu.BaiduMap.CONNECTIVIY_CHANGED");
            context.registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
        }
    }
}

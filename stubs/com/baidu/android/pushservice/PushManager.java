/*
 * Stand-in for the push SDK's PushManager (com.baidu.android.pushservice). There is no push
 * server: startWork binds at once and answers with the SDK's RECEIVE broadcast (method_bind,
 * error 0, a user id made from the API key), stopWork answers method_unbind. No network is used.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public final class PushManager {
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    private static String boundApiKey;

    private PushManager() {
    }

    /**
     * Binds this app under the API key; the answer is a RECEIVE broadcast to this app.
     */
    public static synchronized void startWork(Context context, int loginType, String apiKey) {
        if (apiKey == null || apiKey.length() == 0) {
            answer(context, "method_bind", 30602, "{}");
            return;
        }
        boundApiKey = apiKey;
        String userId = Integer.toHexString(apiKey.hashCode()) + "-" + context.getPackageName().length();
        answer(context, "method_bind", 0, "{\"response_params\":{\"user_id\":\"" + userId + "\"}}");
    }

    public static synchronized void stopWork(Context context) {
        if (boundApiKey == null) {
            return;
        }
        boundApiKey = null;
        answer(context, "method_unbind", 0, "{}");
    }

    private static void answer(Context context, String method, int error, String content) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", method);
        intent.putExtra("error_msg", error);
        intent.putExtra("content", content.getBytes());
        context.sendBroadcast(intent);
    }
}

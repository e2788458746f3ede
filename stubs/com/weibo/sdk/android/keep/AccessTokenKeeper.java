/* Stand-in for the Weibo SDK's access-token keeper AccessTokenKeeper: the token saved when the user authorized the app. */
package com.weibo.sdk.android.keep;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccessTokenKeeper {
    private static final String PREFS = "com_weibo_sdk_android";
    private static final String KEY_TOKEN = "access_token";

    private AccessTokenKeeper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved token, or null when the user has not authorized the app. */
    public static String readAccessToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    /** Forgets the saved token. */
    public static void clear(Context context) {
        prefs(context).edit().remove(KEY_TOKEN).apply();
    }
}

/* Stand-in for the Weibo SDK's access-token keeper: the token saved when the user authorized the app. */
package com.weibo.sdk.android.a;

import android.content.Context;
import android.content.SharedPreferences;

public final class a {
    private static final String PREFS = "com_weibo_sdk_android";
    private static final String KEY_TOKEN = "access_token";

    private a() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved token, or null when the user has not authorized the app. */
    public static String b(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    /** Forgets the saved token. */
    public static void c(Context context) {
        prefs(context).edit().remove(KEY_TOKEN).apply();
    }
}

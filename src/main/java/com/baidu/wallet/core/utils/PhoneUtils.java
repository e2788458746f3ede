package com.baidu.wallet.core.utils;

import android.content.Context;
import android.provider.Settings;

public final class PhoneUtils {
    private PhoneUtils() {
    }

    /** The device id sent with orders: the Android id, or "" when there is none. */
    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}

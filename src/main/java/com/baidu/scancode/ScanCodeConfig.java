package com.baidu.scancode;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Pay-code settings kept on the device: whether the pay code was opened, and when the password was
 * last checked for it (a check counts for VERIFY_MILLIS).
 */
public final class ScanCodeConfig {
    public static final long VERIFY_MILLIS = 10 * 60 * 1000L;
    private static final String PREFS = "scancode_config";
    private static final ScanCodeConfig INSTANCE = new ScanCodeConfig();
    private boolean pwdVerified;

    public static ScanCodeConfig getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void savePwdTime(Context context, String millis) {
        prefs(context).edit().putString("pwd_time", millis).apply();
    }

    public void setPwdVerified(boolean verified) {
        pwdVerified = verified;
    }

    /** Checked in this run, and not longer ago than VERIFY_MILLIS. */
    public boolean isPwdVerified(Context context) {
        if (!pwdVerified) {
            return false;
        }
        try {
            long at = Long.parseLong(prefs(context).getString("pwd_time", "0"));
            return System.currentTimeMillis() - at < VERIFY_MILLIS;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean isOpened(Context context) {
        return prefs(context).getBoolean("opened", false);
    }

    public void setOpened(Context context, boolean opened) {
        prefs(context).edit().putBoolean("opened", opened).apply();
    }
}

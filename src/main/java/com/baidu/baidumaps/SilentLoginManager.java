/*
 * Runs an automatic silent login driven by the silencelogin cloud-control module. After a caller
 * registers the listener, a result stores the config and reads the enable flag and the day
 * threshold. It logs in when the time since the saved logout exceeds that threshold, and then the
 * listener removes itself. State lives in static fields shared by every instance, and the logout
 * time and first-launch flag persist in the silenceData preferences.
 */
package com.baidu.baidumaps;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * a manager managing silent login.
 */
public final class SilentLoginManager implements CloudControlListener {
    private static Context context;

    public static boolean enabled;

    private static SharedPreferences preferences;

    private static SharedPreferences.Editor editor;

    private static long logoutTime;

    private static int dateThresholdDays = 0;

    public SilentLoginManager(Context context) {
        this.context = context;
    }

	/**
	 * Replaces the static context on every call, so later calls change the context that all
	 * methods use; the singleton itself is built with the context of the first call.
	 */
	public static SilentLoginManager getInstance(Context context) {
        SilentLoginManager.context = context;
		return InstanceHolder.instance;
	}
	
	private static class InstanceHolder {
		static final SilentLoginManager instance = new SilentLoginManager(context);
	}

    public void registerSilentLogin() {
        CloudControlManager.getInstance().registerListener("silencelogin", this);
    }

    public void unregisterSilentLogin() {
        CloudControlManager.getInstance().unregisterListener("silencelogin", this);
    }

    private long getThresholdMillis() {
        // Multiplies as long so the result cannot overflow an int; a threshold of 7 days gives
        // 604800000 ms.
        return dateThresholdDays * 24L * 3600 * 1000;
    }

    /**
     * verify whether silent login needs running automatically
     */
    private boolean isThresholdExceeded() {
        long currentTime = System.currentTimeMillis();
        logoutTime = readLogoutTime();
        long spaceTime = getThresholdMillis();
        // With no saved logout time, the default read is the current time, taken after
        // currentTime. The difference is then at most 0, so it never exceeds a threshold of 0 or
        // more.
        return currentTime - logoutTime > spaceTime;
    }

    /**
     * read time of user's logout
     */
    private long readLogoutTime() {
        preferences = context.getSharedPreferences("silenceData", Context.MODE_PRIVATE);
        return preferences.getLong("logoutTime", System.currentTimeMillis());
    }

    /**
     * record time of user's logout
     */
    public void saveLogoutTime() {
        preferences = context.getSharedPreferences("silenceData", Context.MODE_PRIVATE);
        editor = preferences.edit();
        logoutTime = System.currentTimeMillis();
        editor.putLong("logoutTime", logoutTime);
        editor.commit();
    }

    /**
     * verify whether the first launching
     */
    private boolean isFirstLogin() {
        SharedPreferences preferences = context.getSharedPreferences("silenceData",
                Context.MODE_PRIVATE);
        // Returns true only on the first call ever for these preferences, writing false so that
        // each later call returns false.
        boolean flag = preferences.getBoolean("first_login_flag", true);
        if (flag) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("first_login_flag", false);
            editor.commit();
            return true;
        } else {
            return false;
        }

    }

    /**
     * load config
     */
    private void loadConfig() {

        try {
            JSONObject object = CloudControlManager.getInstance().getConfig("silencelogin");
            enabled = object.optInt("enable") == 1;
            // A missing or non-positive date_threshold keeps the previous value, which starts at 0
            // days.
            if (object.optInt("date_threshold") > 0) {
                dateThresholdDays = object.optInt("date_threshold");
            }

        } catch (JSONException e) {
            LogUtil2.logMessage("get JSONData Exception");
        }


    }

    @Override
    public void onCloudControlResult(String module, JSONObject retData) {
        // isFirstLogin is evaluated first and consumes the flag, so the very first result is
        // dropped whatever its module or data. The listener is removed after any result, so one
        // registration handles at most one result.
        if (!isFirstLogin() && module.equals("silencelogin") && retData != null) {
            CloudControlManager.getInstance().saveConfig("silencelogin", retData);
            loadConfig();
            tryAutoLogin();
        }
        unregisterSilentLogin();
    }

    /**
     * a mechanism of silent login
     */
    private boolean tryAutoLogin() {
        if (enabled && isThresholdExceeded()) {
            AccountManager2.getInstance().silentLogin(context);
            return true;
        }
        return false;
    }
}

package com.baidu.baidunavis.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.ui.BNDownloadActivity;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.baidunavis.ui.BNUgcManagerActivity;
import com.baidu.baidunavis.ui.BNUgcPickLinkOnMapActivity;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMCommentRouteDialog;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

import org.json.JSONObject;

/**
 * Common navigation functions: opening the navigation pages, the double-click filter, the voice
 * entry and external-call state, the factory (debug) mode names and the "cctc" cloud switch.
 */
public class NavCommonFuncController {
    private static final String TAG = "NavCommonFuncController";
    /** Two starts within this many milliseconds count as one double click. */
    private static final long FAST_CLICK_INTERVAL = 1000;
    /** End names that switch the navigation debug log on or off instead of planning a route. */
    private static final String FACTORY_MODE_ON = "*#*#navilog#*#*";
    private static final String FACTORY_MODE_OFF = "*#*#navilogoff#*#*";

    private static NavCommonFuncController sInstance;

    private long mLastClickTime = 0;
    private String mVoiceEnter = "";
    private boolean mExternalCall = false;
    private Bundle mExternalCallData;
    private boolean mFactoryMode = false;

    private final CloudControlListener mCloudControlListener = new CloudControlListener() {
        @Override
        public void onCloudControlResult(String type, JSONObject data) {
            if (data == null) {
                return;
            }
            // The "cctc" switch turns cloud road condition (traffic) in guidance on or off.
            if (data.has("enable")) {
                BNSettingManager.setRoadCondOnOff(data.optInt("enable", 1) == 1);
            }
        }
    };

    public static synchronized NavCommonFuncController getInstance() {
        if (sInstance == null) {
            sInstance = new NavCommonFuncController();
        }
        return sInstance;
    }

    /** True when this call comes within FAST_CLICK_INTERVAL of the previous accepted one. */
    public synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime != 0 && now - mLastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }

    /** Switches the debug mode when the name is a factory mode code; true when it was one. */
    public boolean checkFactoryMode(String name) {
        if (FACTORY_MODE_ON.equals(name)) {
            mFactoryMode = true;
            return true;
        }
        if (FACTORY_MODE_OFF.equals(name)) {
            mFactoryMode = false;
            return true;
        }
        return false;
    }

    public boolean isFactoryMode() {
        return mFactoryMode;
    }

    public boolean isNaviBegin() {
        return BNRouteGuider.getInstance().isNaviBegin();
    }

    public void setVoiceEnter(String entry) {
        mVoiceEnter = entry == null ? "" : entry;
    }

    public String getVoiceEnter() {
        return mVoiceEnter;
    }

    public void setExternalCall(boolean external, Bundle data) {
        mExternalCall = external;
        mExternalCallData = data;
    }

    public boolean isExternalCall() {
        return mExternalCall;
    }

    public Bundle getExternalCallData() {
        return mExternalCallData;
    }

    public CloudControlListener getCloudControlListener() {
        return mCloudControlListener;
    }

    private Context pageContext(Context ctx) {
        if (ctx != null) {
            return ctx;
        }
        return NavCommonFuncModel.getInstance().getActivity();
    }

    private void start(Context ctx, Intent intent) {
        Context c = pageContext(ctx);
        if (c == null) {
            NavLogUtils.e(TAG, "no context to start " + intent.getComponent());
            return;
        }
        if (!(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(intent);
    }

    /** Opens the offline data download page; status tells the page which list to show first. */
    public void launchDownloadActivity(Context ctx, String status) {
        Context c = pageContext(ctx);
        if (c == null) {
            return;
        }
        Intent intent = new Intent(c, BNDownloadActivity.class);
        intent.putExtra("status", status);
        start(c, intent);
    }

    /** Starts the download of one city's navigation data; returns the task id or -1. */
    public int downLoadCityMapData(int cityId) {
        return BNOfflineDataManager.getInstance().downloadProvinceData(cityId);
    }

    public void launchUgcMangerActivity(Context ctx) {
        Context c = pageContext(ctx);
        if (c != null) {
            start(c, new Intent(c, BNUgcManagerActivity.class));
        }
    }

    public void launchUgcPickActivity(Context ctx, Bundle b) {
        Context c = pageContext(ctx);
        if (c != null) {
            Intent intent = new Intent(c, BNUgcPickLinkOnMapActivity.class);
            if (b != null) {
                intent.putExtras(b);
            }
            start(c, intent);
        }
    }

    /** Shows the route comment dialog over the given activity (after a navigation); b is unused. */
    public void launchRouteCommentDialog(Activity activity, Bundle b) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        RGMMCommentRouteDialog dialog = new RGMMCommentRouteDialog(activity,
                activity.getResources().getConfiguration().orientation);
        dialog.show();
    }

    /** Opens the guidance page again while a navigation runs. */
    public boolean backToNaviPage(Activity activity) {
        if (activity == null || !isNaviBegin()) {
            return false;
        }
        activity.startActivity(new Intent(activity, BNRouteGuideActivity.class));
        return true;
    }
}

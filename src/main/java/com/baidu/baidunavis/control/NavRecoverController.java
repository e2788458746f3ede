package com.baidu.baidunavis.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.model.NavGeoPoint;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.navisdk.BNaviModuleManager;

/**
 * Recovery of a navigation that the app's end cut short: the end of a running navigation is kept
 * in the "navi_recover" preferences until it ends normally; on the next start the user may go on.
 */
public class NavRecoverController {
    /** Message what sent to checkLastNaviStatus's handler: arg1 1 unfinished, 0 not. */
    public static final int MSG_LAST_NAVI_STATUS = 3000;
    private static final String PREFS = "navi_recover";

    private static NavRecoverController sInstance;

    public static synchronized NavRecoverController getInstance() {
        if (sInstance == null) {
            sInstance = new NavRecoverController();
        }
        return sInstance;
    }

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : BNaviModuleManager.getContext();
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps the end of the navigation that starts now. */
    public void saveNaviRouteInfo(RouteNode end) {
        SharedPreferences p = prefs(null);
        if (p == null || end == null || end.mGeoPoint == null) {
            return;
        }
        p.edit().putBoolean("unfinished", true).putString("end_name", end.mName)
                .putInt("end_x", end.mGeoPoint.getLongitudeE6()).putInt("end_y", end.mGeoPoint.getLatitudeE6())
                .apply();
    }

    public boolean isLastNaviUnfinished(Context context) {
        SharedPreferences p = prefs(context);
        return p != null && p.getBoolean("unfinished", false);
    }

    public boolean checkLastNaviStatus(Handler handler) {
        boolean unfinished = isLastNaviUnfinished(null);
        if (handler != null) {
            handler.obtainMessage(MSG_LAST_NAVI_STATUS, unfinished ? 1 : 0, 0).sendToTarget();
        }
        return unfinished;
    }

    /** Plans the kept end again from the current start and opens the guidance. */
    public boolean continueLastNavi() {
        SharedPreferences p = prefs(null);
        RouteNode start = NavRoutePlanModel.getInstance().getStartRouteNode();
        if (p == null || !p.getBoolean("unfinished", false) || start == null) {
            return false;
        }
        RouteNode end = new RouteNode(new NavGeoPoint(p.getInt("end_x", 0), p.getInt("end_y", 0)),
                p.getString("end_name", ""), null);
        end.mFromType = RouteNode.FROM_MAP_POINT;
        NavRouteGuideController.getInstance().launchNavigator(NavCommonFuncModel.getInstance().getActivity(),
                start, end, null, NavRoutePlanModel.getInstance().getPreference(), true, 1, false);
        return true;
    }

    public boolean clearLastNaviRoutelnfo() {
        SharedPreferences p = prefs(null);
        if (p == null) {
            return false;
        }
        p.edit().clear().apply();
        return true;
    }
}

/*
 * Plans a route and then opens guidance on it, in two steps joined by shared state.
 * launchNavigator stores the target activity and the GPS and redirector choices in the pending
 * fields, shows a wait dialog and asks NavRoutePlanController for a plan. The engine's result
 * later reaches mPlanHandler, which either opens guidance through startRouteGuide or only closes
 * the dialog. The cruiser page opens once the engine start succeeds, and StartWalkNavi hands the
 * current position and the planned end to the walk launcher.
 */
package com.baidu.baidunavis.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.model.NavGeoPoint;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.ui.BNCruiserActivity;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baiduwalknavi.param.EntryParam;
import com.baidu.baiduwalknavi.param.NaviParamFactory;
import com.baidu.baiduwalknavi.streetscape.FootNaviLauncher;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;

import java.util.List;

/**
 * Starts the guidance pages: plans the route to navigate, then opens BNRouteGuideActivity with
 * locate_mode 1 (real GPS) or 2 (analog); opens the cruiser; hands a car navigation on to walk
 * navigation at its end.
 */
public class NavRouteGuideController {
    private static final String TAG = "NavRouteGuideController";
    /**
     * Values of the "locate_mode" extra that startRouteGuide puts on the guidance intent.
     */
    public static final int LOCATE_MODE_GPS = 1;
    public static final int LOCATE_MODE_ANALOG = 2;

    private static NavRouteGuideController sInstance;
    private ProgressDialog mWaitDialog;
    /**
     * Set only between launchNavigator and the next plan result, and it doubles as the flag that a
     * guidance start is waiting; mPendingGps and mPendingRedirector are read only while it is set.
     */
    private Activity mPendingActivity;
    private boolean mPendingGps;
    private boolean mPendingRedirector;

    /**
     * Bound to the main looper, so the dialog and the activity start run on the UI thread. Plan
     * results that arrive while nothing is pending are ignored, so plans started by other callers
     * never open guidance here.
     */
    private final Handler mPlanHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mPendingActivity == null) {
                return;
            }
            Activity activity = mPendingActivity;
            // Cleared before acting, so a second result for the same launch cannot open the page
            // twice; failure and cancel both fall into the else branch.
            mPendingActivity = null;
            if (msg.what == BNRoutePlaner.MSG_RP_SUCCESS) {
                startRouteGuide(activity, mPendingGps, mPendingRedirector);
            } else {
                dismissWaitProgressDialog();
            }
        }
    };

    public static synchronized NavRouteGuideController getInstance() {
        if (sInstance == null) {
            sInstance = new NavRouteGuideController();
        }
        return sInstance;
    }

    private NavRouteGuideController() {
        BNRoutePlaner.getInstance().addRouteResultHandler(mPlanHandler);
    }

    public void launchNavigator(Activity activity, NavGeoPoint startGeo, String startName, NavGeoPoint endGeo,
            String endName, int nRPPolicy, boolean isGPSNav, int nStrategy, boolean isRedirector) {
        RouteNode start = new RouteNode(startGeo, startName, null);
        start.mFromType = RouteNode.FROM_MAP_POINT;
        RouteNode end = new RouteNode(endGeo, endName, null);
        end.mFromType = RouteNode.FROM_MAP_POINT;
        launchNavigator(activity, start, end, null, nRPPolicy, isGPSNav, nStrategy, isRedirector);
    }

    public void launchNavigator(Activity activity, RouteNode startNode, RouteNode endNode, List<RouteNode> viaNode,
            int nRPPolicy, boolean isGPSNav, int nStrategy, boolean isRedirector) {
        if (activity == null || startNode == null || endNode == null) {
            NavLogUtils.e(TAG, "launchNavigator() missing activity or node");
            return;
        }
        // The model is filled before planning, so later readers such as continueLastNavi and
        // getTRURlParam see this trip even if the plan fails.
        NavRoutePlanModel m = NavRoutePlanModel.getInstance();
        m.setStartRouteNode(startNode);
        m.setEndRouteNode(endNode);
        m.setViaNodes(viaNode);
        m.setPreference(nRPPolicy);
        m.setStrategy(nStrategy);
        mPendingActivity = activity;
        mPendingGps = isGPSNav;
        mPendingRedirector = isRedirector;
        showWaitProgressDialog(activity);
        // calcRouteForPBData clears the route controller's go-to-guidance flag, so only
        // mPlanHandler starts guidance for this launch. A false return means the engine refused
        // the request, and the pending state and the dialog are undone here.
        if (!NavRoutePlanController.getInstance().calcRouteForPBData(startNode, endNode, viaNode, nRPPolicy,
                0, 0, nStrategy, 0, m.mCarPANumber, m.getEntry())) {
            mPendingActivity = null;
            dismissWaitProgressDialog();
        }
    }

    /** Opens the guidance page on the planned route. */
    public boolean startRouteGuide(Activity activity, boolean isGps, boolean isRedirector) {
        // The dialog closes first, whether or not guidance can start; a false from the engine
        // leaves the caller's page as it is.
        dismissWaitProgressDialog();
        if (activity == null || !BNRouteGuider.getInstance().startRouteGuide()) {
            return false;
        }
        Intent intent = new Intent(activity, BNRouteGuideActivity.class);
        intent.putExtra("locate_mode", isGps ? LOCATE_MODE_GPS : LOCATE_MODE_ANALOG);
        intent.putExtra("is_redirector", isRedirector);
        activity.startActivity(intent);
        return true;
    }

    public void launchCruiser(Activity activity) {
        launchCruiser(activity, Boolean.FALSE);
    }

    /** Opens the cruiser page once the engine runs; with onlyInitEngine the engine just starts. */
    public void launchCruiser(final Activity activity, final Boolean onlyInitEngine) {
        if (activity == null) {
            return;
        }
        // A null onlyInitEngine counts as false, so the cruiser opens; only Boolean.TRUE limits
        // the call to starting the engine.
        BaiduNaviManager.getInstance().initBaseEngine(activity, new com.baidu.baidunavis.wrapper.NaviEngineInitListener() {
            @Override
            public void engineInitStart() {
            }

            @Override
            public void engineInitSuccess() {
                if (onlyInitEngine == null || !onlyInitEngine.booleanValue()) {
                    activity.startActivity(new Intent(activity, BNCruiserActivity.class));
                }
            }

            @Override
            public void engineInitFail() {
            }
        });
    }

    public void backToCruiser(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, BNCruiserActivity.class);
            // REORDER_TO_FRONT brings an existing cruiser page forward instead of stacking a new
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        }
    }

    /** Sets the route preference of the following plans. */
    public void setCalcPrference(int preference) {
        // Both the model, which continueLastNavi, setDestNodes and getTRURlParam read, and the
        // engine's planner get the value, which keeps them in step.
        NavRoutePlanModel.getInstance().setPreference(preference);
        BNRoutePlaner.getInstance().setCalcPrference(preference);
    }

    /**
     * Walks on from the car navigation's end (where the car is now) to the destination, through
     * the walk navigation's car-to-foot start.
     */
    public void StartWalkNavi() {
        RouteNode end = NavRoutePlanModel.getInstance().getEndRouteNode();
        Activity activity = NavCommonFuncModel.getInstance().getActivity();
        Point here = RouteUtils2.getCurrentLocationPoint();
        if (end == null || end.mGeoPoint == null || activity == null || here == null) {
            return;
        }
        // The end is kept as an E6 geo point, and the walk launcher takes map coordinates, so the
        // point goes through NavMapAdapter first. The one end is passed as one-element arrays with
        // the end node's city id; the start's city comes from the current location.
        Point to = NavMapAdapter.getInstance().getMapPoint(end.mGeoPoint);
        EntryParam param = NaviParamFactory.createEntryParam();
        param.setNaviMode(1);
        param.setStart(here.getIntX(), here.getIntY(), RouteUtils2.getLocationCityId());
        param.setEnds(new int[] {to.getIntX()}, new int[] {to.getIntY()}, new int[] {end.mCityID});
        param.setRouteDataMode(0);
        new FootNaviLauncher(activity).startCarToFootNavi(param);
    }

    private void showWaitProgressDialog(Activity activity) {
        // Any earlier dialog is closed first, so mWaitDialog refers only to the one on screen. A
        // finishing activity gets no dialog, and mWaitDialog then stays null.
        dismissWaitProgressDialog();
        if (activity.isFinishing()) {
            return;
        }
        mWaitDialog = new ProgressDialog(activity);
        mWaitDialog.setMessage("正在计算路线");
        mWaitDialog.setCancelable(true);
        mWaitDialog.show();
    }

    public void dismissWaitProgressDialog() {
        if (mWaitDialog != null) {
            // Dismissing a dialog whose window is already gone throws. The exception is logged and
            // the reference is still cleared.
            try {
                mWaitDialog.dismiss();
            } catch (RuntimeException e) {
                NavLogUtils.e(TAG, "dismissWaitProgressDialog() " + e);
            }
            mWaitDialog = null;
        }
    }
}

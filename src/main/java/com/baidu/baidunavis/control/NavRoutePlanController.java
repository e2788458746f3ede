/*
 * Builds engine route plans from the app's RouteNodes and relays each result to the map page's
 * handler. Every planning entry sets mToNaviAfterPlan and then calls plan, which turns start, via
 * and end nodes into one ordered list, hands it to BNRoutePlaner and keeps the request id. The
 * engine answers on mResultHandler. On success it marks mHasRoute and, when the flag is set,
 * enters guidance through selectRouteToNavi before forwarding the outcome. Other methods read the
 * trip kept in NavRoutePlanModel or the engine's route count.
 */
package com.baidu.baidunavis.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.model.NavGeoPoint;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the app's route requests into engine route plans and reports the outcome to the map's
 * handler (BaiduNaviManager.MSG_NAVI_ROUTE_PLAN_*).
 */
public class NavRoutePlanController {
    private static final String TAG = "NavRoutePlanController";
    private static NavRoutePlanController sInstance;

    /**
     * -1 until the first plan. After that it holds the id the engine gave, which is negative when
     * the engine refused.
     */
    private int mRequestId = -1;
    /**
     * False from the start of each plan until that plan's success message; selectRouteToNavi and
     * syncRoutePlanDataToMap do nothing while it is false.
     */
    private boolean mHasRoute = false;
    private boolean mToNaviAfterPlan = false;
    private String mSearchKey = "";

    private final Handler mResultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Handler map = BaiduNaviManager.getInstance().getMapHandler();
            switch (msg.what) {
            case BNRoutePlaner.MSG_RP_SUCCESS:
                // It must be set before selectRouteToNavi runs, because that method refuses while
                // mHasRoute is false. Guidance therefore starts before the map hears of the
                // success.
                mHasRoute = true;
                // a plan asked for by calcRouteToNaviRoute goes on into the guidance
                if (mToNaviAfterPlan) {
                    selectRouteToNavi(null, true, false);
                }
                if (map != null) {
                    // In all three cases arg1 is passed on unchanged from the engine's message.
                    map.obtainMessage(BaiduNaviManager.MSG_NAVI_ROUTE_PLAN_SUCCESS, msg.arg1, 0).sendToTarget();
                }
                break;
            case BNRoutePlaner.MSG_RP_FAILED:
                if (map != null) {
                    map.obtainMessage(BaiduNaviManager.MSG_NAVI_ROUTE_PLAN_FAILED, msg.arg1, 0).sendToTarget();
                }
                break;
            case BNRoutePlaner.MSG_RP_CANCELED:
                if (map != null) {
                    map.obtainMessage(BaiduNaviManager.MSG_NAVI_ROUTE_PLAN_CANCELED, msg.arg1, 0).sendToTarget();
                }
                break;
            default:
                break;
            }
        }
    };

    public static synchronized NavRoutePlanController getInstance() {
        if (sInstance == null) {
            sInstance = new NavRoutePlanController();
        }
        return sInstance;
    }

    private NavRoutePlanController() {
        // NavRouteGuideController registers a handler with the same planner, so each engine result
        // reaches both.
        BNRoutePlaner.getInstance().addRouteResultHandler(mResultHandler);
    }

    /** The engine node for an app node: E6 point (longitude first), name, uid and city. */
    public static RoutePlanNode toRoutePlanNode(RouteNode node) {
        if (node == null) {
            return null;
        }
        // A node without a point gives the engine node null points. The same GeoPoint goes in as
        // both of the constructor's point arguments.
        GeoPoint gp = null;
        if (node.mGeoPoint != null) {
            gp = new GeoPoint(node.mGeoPoint.getLongitudeE6(), node.mGeoPoint.getLatitudeE6());
        }
        RoutePlanNode n = new RoutePlanNode(gp, gp, node.mFromType, node.mName, node.mAddr, node.mUID);
        n.mDistrictID = node.mCityID;
        return n;
    }

    /**
     * The order is start, then the non-null via nodes in list order, then end: start A, via [B,
     * null, C] and end D give [A, B, C, D]. A null start or end still adds a null element.
     */
    private static List<RoutePlanNode> toNodes(RouteNode start, RouteNode end, List<RouteNode> via) {
        List<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
        nodes.add(toRoutePlanNode(start));
        if (via != null) {
            for (RouteNode rn : via) {
                if (rn != null) {
                    nodes.add(toRoutePlanNode(rn));
                }
            }
        }
        nodes.add(toRoutePlanNode(end));
        return nodes;
    }

    private boolean plan(RouteNode start, RouteNode end, List<RouteNode> via, int pref) {
        // Cleared before the request, so a route from an earlier plan cannot be chosen while this
        // one runs.
        mHasRoute = false;
        mRequestId = BNRoutePlaner.getInstance().calcRoute(toNodes(start, end, via), pref);
        NavLogUtils.e(TAG, "plan() requestId=" + mRequestId);
        // A negative id means the engine took no request, so the map handler gets
        // MSG_NAVI_ROUTE_PLAN_FAILED with arg1 0 straight away.
        if (mRequestId < 0) {
            Handler map = BaiduNaviManager.getInstance().getMapHandler();
            if (map != null) {
                map.obtainMessage(BaiduNaviManager.MSG_NAVI_ROUTE_PLAN_FAILED, 0, 0).sendToTarget();
            }
            return false;
        }
        return true;
    }

    public boolean calcRouteForPBData(RouteNode start, RouteNode end, List<RouteNode> via, int pref,
            int timeInterval, int timeDuration, int strategy, int commonSwitch, String carPANumber, int entry) {
        // The flag is false here because NavRouteGuideController launches through this form and
        // opens guidance from its own handler.
        mToNaviAfterPlan = false;
        return plan(start, end, via, pref);
    }

    public boolean calcRouteToNaviRoute(RouteNode start, RouteNode end, List<RouteNode> via, int pref,
            int timeInterval, int timeDuration, int strategy, int entry) {
        mToNaviAfterPlan = true;
        // Cleared so that getSearchKey does not report the key of an earlier name-based request.
        mSearchKey = "";
        return plan(start, end, via, pref);
    }

    /** The form used when a node must first be found by its name (districtId, searchKey). */
    public boolean calcRouteToNaviRoute(RouteNode start, RouteNode end, List<RouteNode> via, int pref,
            int timeInterval, int timeDuration, int strategy, int districtId, String searchKey, int entry) {
        mToNaviAfterPlan = true;
        mSearchKey = searchKey == null ? "" : searchKey;
        return plan(start, end, via, pref);
    }

    public boolean calcRouteWithPBData(RouteNode start, RouteNode end, List<RouteNode> via, int pref,
            byte[] pbData, int pbDataLen) {
        mToNaviAfterPlan = false;
        return plan(start, end, via, pref);
    }

    /**
     * Starts guidance on the route the user picked. naviNodeData names the route index as text
     * ("0".."2"); an empty value keeps the selected one.
     */
    public boolean selectRouteToNavi(String naviNodeData, boolean isGps, boolean isRedirector) {
        // A successful plan that left at least one route is required.
        if (!mHasRoute || BNRoutePlaner.getInstance().getRouteCnt() == 0) {
            return false;
        }
        // "1" selects route 1, and " 2 " is trimmed to 2. A null or empty value, or text that is
        // not a number (which is logged), keeps the route already selected, and guidance starts in
        // every case.
        if (naviNodeData != null && naviNodeData.length() > 0) {
            try {
                BNRoutePlaner.getInstance().selectRoute(Integer.parseInt(naviNodeData.trim()));
            } catch (NumberFormatException e) {
                NavLogUtils.e(TAG, "selectRouteToNavi() bad route index " + naviNodeData);
            }
        }
        // The activity comes from NavCommonFuncModel, not from the caller; when it is null,
        // startRouteGuide refuses and nothing opens.
        NavRouteGuideController.getInstance().startRouteGuide(
                NavCommonFuncModel.getInstance().getActivity(), isGps, isRedirector);
        return true;
    }

    public boolean clearRouteBuffer() {
        // The planner is restarted and mHasRoute is false, so selectRouteToNavi refuses until a
        // new plan succeeds.
        mHasRoute = false;
        BNRoutePlaner.getInstance().uninit();
        BNRoutePlaner.getInstance().init();
        return true;
    }

    public int getRoutePlanRequestID() {
        return mRequestId;
    }

    public void cancleCalcRouteRequest() {
        BNRoutePlaner.getInstance().cancelCalcRoute();
    }

    /** "request_id", "route_count" and "has_route" of the last plan. */
    public Bundle getRoutePlanStatusInfo() {
        Bundle b = new Bundle();
        b.putInt("request_id", mRequestId);
        // The route count is read live from the engine, while the id and the flag are the values
        // kept here.
        b.putInt("route_count", BNRoutePlaner.getInstance().getRouteCnt());
        b.putBoolean("has_route", mHasRoute);
        return b;
    }

    /** The URL parameters of the last plan's nodes, for the traffic (TR) pages: "sx=..&sy=..&ex=..&ey=..". */
    public String getTRURlParam() {
        // The nodes come from NavRoutePlanModel, not from the engine. With start (116400000,
        // 39900000), end (121500000, 31200000) and preference 1 the result is
        // "sx=116400000&sy=39900000&ex=121500000&ey=31200000&pref=1", with pref appended after the
        // four coordinates. The result is null when a node or its point is missing.
        RouteNode s = NavRoutePlanModel.getInstance().getStartRouteNode();
        RouteNode e = NavRoutePlanModel.getInstance().getEndRouteNode();
        if (s == null || e == null || s.mGeoPoint == null || e.mGeoPoint == null) {
            return null;
        }
        NavGeoPoint sp = s.mGeoPoint, ep = e.mGeoPoint;
        return "sx=" + sp.getLongitudeE6() + "&sy=" + sp.getLatitudeE6() + "&ex=" + ep.getLongitudeE6()
                + "&ey=" + ep.getLatitudeE6() + "&pref=" + NavRoutePlanModel.getInstance().getPreference();
    }

    /** Sets new via and end nodes and plans again from the kept start. */
    public boolean setDestNodes(List<RouteNode> via, RouteNode end) {
        RouteNode start = NavRoutePlanModel.getInstance().getStartRouteNode();
        if (start == null || end == null) {
            return false;
        }
        // The model takes the new nodes before planning, so they stay even when the engine refuses
        // the plan.
        NavRoutePlanModel.getInstance().setViaNodes(via);
        NavRoutePlanModel.getInstance().setEndRouteNode(end);
        mToNaviAfterPlan = false;
        return plan(start, end, via, NavRoutePlanModel.getInstance().getPreference());
    }

    /** Re-plans the current route with the given traffic request type, then reports as a plan. */
    public boolean updateRoadCondition(int requestTrafficType) {
        NavRoutePlanModel m = NavRoutePlanModel.getInstance();
        if (m.getStartRouteNode() == null || m.getEndRouteNode() == null) {
            Handler map = BaiduNaviManager.getInstance().getMapHandler();
            if (map != null) {
                map.obtainMessage(BaiduNaviManager.MSG_NAVI_UPDATE_ROADCONDITION_FAILED, requestTrafficType, 0).sendToTarget();
            }
            return false;
        }
        mToNaviAfterPlan = false;
        // The success or failure sent below only says whether the request was accepted; the plan's
        // own result comes later through mResultHandler. On a refusal the map gets two failures,
        // MSG_NAVI_ROUTE_PLAN_FAILED from plan and then the road-condition failure.
        boolean ok = plan(m.getStartRouteNode(), m.getEndRouteNode(), m.getViaNodes(), m.getPreference());
        Handler map = BaiduNaviManager.getInstance().getMapHandler();
        if (map != null) {
            map.obtainMessage(ok ? BaiduNaviManager.MSG_NAVI_UPDATE_ROADCONDITION_SUCCESS
                    : BaiduNaviManager.MSG_NAVI_UPDATE_ROADCONDITION_FAILED, requestTrafficType, 0).sendToTarget();
        }
        return ok;
    }

    /** After guidance the map shows the planned routes again; nothing to copy while none is kept. */
    public void syncRoutePlanDataToMap() {
        if (mHasRoute) {
            // Selects the already selected route again; without a kept route there is nothing to
            // show.
            BNRoutePlaner.getInstance().selectRoute(BNRoutePlaner.getInstance().getSelectRouteIdx());
        }
    }

    public boolean isToNaviAfterPlan() {
        return mToNaviAfterPlan;
    }

    public String getSearchKey() {
        return mSearchKey;
    }
}

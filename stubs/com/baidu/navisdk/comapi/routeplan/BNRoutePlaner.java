/*
 * Stand-in for the navigation engine's route planner (native code in the product). It keeps the
 * request's nodes and preference and plans up to three routes from the straight-line distance
 * between the nodes, so that the pages that wait for a plan get one. Results go to the route
 * result handlers (what 4 success, 7 failure, 32 cancelled) and the observer (type 1).
 */
package com.baidu.navisdk.comapi.routeplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.comapi.base.BNLogicController;
import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;
import java.util.List;

public class BNRoutePlaner extends BNLogicController {
    public static final int MSG_RP_SUCCESS = 4;
    public static final int MSG_RP_FAILED = 7;
    public static final int MSG_RP_CANCELED = 32;
    public static final int MSG_ROUTE_INFO_ALL = 4170;
    public static final int MSG_ROUTE_INFO_FAILED = 4173;

    /** Preference bits: 1 recommended, 2 highway, 4 no highway, 8 less toll, 16 avoid traffic. */
    public static final int PREFERENCE_AVOID_TRAFFIC = 16;

    private static BNRoutePlaner sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Handler> mResultHandlers = new ArrayList<Handler>();
    private Handler mRouteInfoHandler;
    private BNObserver mObserver;
    private boolean mInited;
    private List<RoutePlanNode> mNodes = new ArrayList<RoutePlanNode>();
    private int mPreference = 1;
    private int mRequestId = 0;
    private int mComeFrom;
    private int mGuideSceneType;
    private int mNetMode = 1;
    private boolean mRouteSpec;
    private int mSelected = 0;
    /** Per route: metres, seconds, toll in yuan, traffic lights. */
    private final List<int[]> mRoutes = new ArrayList<int[]>();

    public static synchronized BNRoutePlaner getInstance() {
        if (sInstance == null) {
            sInstance = new BNRoutePlaner();
        }
        return sInstance;
    }

    public boolean init() {
        mInited = true;
        return true;
    }

    public void uninit() {
        mInited = false;
        mRoutes.clear();
    }

    public boolean isInited() {
        return mInited;
    }

    public void setObserver(BNObserver observer) {
        mObserver = observer;
    }

    public void addRouteResultHandler(Handler handler) {
        synchronized (mResultHandlers) {
            if (handler != null && !mResultHandlers.contains(handler)) {
                mResultHandlers.add(handler);
            }
        }
    }

    public void removeRouteResultHandler(Handler handler) {
        synchronized (mResultHandlers) {
            mResultHandlers.remove(handler);
        }
    }

    public void setRouteInfoHandler(Handler handler) {
        mRouteInfoHandler = handler;
    }

    public void clearRouteInfoHandler() {
        mRouteInfoHandler = null;
    }

    @Override
    public void notifyObservers(int type, int event, Object arg) {
        super.notifyObservers(type, event, arg);
        if (mObserver != null) {
            mObserver.update(this, type, event, arg);
        }
    }

    public void setCalcPrference(int preference) {
        mPreference = preference;
    }

    public int getCalcPreference() {
        return mPreference;
    }

    public boolean hasAvoidTrafficPreference() {
        return (mPreference & PREFERENCE_AVOID_TRAFFIC) != 0;
    }

    public void setComeFrom(int comeFrom) {
        mComeFrom = comeFrom;
    }

    public int getComeFrom() {
        return mComeFrom;
    }

    public void setGuideSceneType(int type) {
        mGuideSceneType = type;
    }

    public int getGuideSceneType() {
        return mGuideSceneType;
    }

    /** 0 offline, 1 online, 2 offline after an online failure, 3 online after an offline one. */
    public int getEngineCalcRouteNetMode() {
        return mNetMode;
    }

    public void SetRouteSpec(boolean spec) {
        mRouteSpec = spec;
    }

    public List<RoutePlanNode> getNodes() {
        return new ArrayList<RoutePlanNode>(mNodes);
    }

    /** Plans again through the given nodes with the preference set. */
    public int setPointsToCalcRoute(java.util.ArrayList<RoutePlanNode> nodes) {
        return calcRoute(nodes, mPreference);
    }

    public int getRequestId() {
        return mRequestId;
    }

    /**
     * Plans routes through the given nodes (start first, end last). Returns the request id, or
     * -1 when the nodes cannot be planned (fewer than two, or one without a point); the result
     * is posted to the handlers on the main looper.
     */
    public int calcRoute(List<RoutePlanNode> nodes, int preference) {
        if (nodes == null || nodes.size() < 2) {
            return -1;
        }
        for (RoutePlanNode n : nodes) {
            if (n == null || n.mGeoPoint == null || !n.mGeoPoint.isValid()) {
                return -1;
            }
        }
        mNodes = new ArrayList<RoutePlanNode>(nodes);
        mPreference = preference;
        final int id = ++mRequestId;
        double straight = 0;
        for (int i = 1; i < nodes.size(); i++) {
            straight += distance(nodes.get(i - 1), nodes.get(i));
        }
        mRoutes.clear();
        double[] factor = {1.25, 1.35, 1.5};
        double[] speed = {12.0, 14.0, 10.0}; // m/s
        int count = straight < 1000 ? 1 : 3;
        for (int i = 0; i < count; i++) {
            int metres = (int) Math.round(straight * factor[i]);
            int seconds = (int) Math.round(metres / speed[i]);
            int toll = (preference & 4) != 0 ? 0 : metres / 20000 * 5;
            int lights = metres / 800;
            mRoutes.add(new int[] {metres, seconds, toll, lights});
        }
        mSelected = 0;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id == mRequestId) {
                    sendResult(MSG_RP_SUCCESS, id);
                }
            }
        });
        return id;
    }

    public void cancelCalcRoute() {
        int id = mRequestId;
        mRequestId++;
        sendResult(MSG_RP_CANCELED, id);
    }

    private void sendResult(int what, int id) {
        List<Handler> handlers;
        synchronized (mResultHandlers) {
            handlers = new ArrayList<Handler>(mResultHandlers);
        }
        for (Handler h : handlers) {
            h.obtainMessage(what, id, 0).sendToTarget();
        }
        notifyObservers(1, what, null);
    }

    public int getRouteCnt() {
        return mRoutes.size();
    }

    public void selectRoute(int index) {
        if (index >= 0 && index < mRoutes.size()) {
            mSelected = index;
        }
    }

    public int getSelectRouteIdx() {
        return mSelected;
    }

    /**
     * Fills the bundle with the route: "total_distance" (m), "total_time" (s), "toll_fees",
     * "traffic_lights", "label_id", "label_name", and its steps "step_names" / "step_lengths".
     * Returns 2 when all is there, 0 for no route.
     */
    public int getRouteInfo(int index, Bundle bundle) {
        if (index < 0 || index >= mRoutes.size() || bundle == null) {
            return 0;
        }
        int[] r = mRoutes.get(index);
        bundle.putInt("total_distance", r[0]);
        bundle.putInt("total_time", r[1]);
        bundle.putInt("toll_fees", r[2]);
        bundle.putInt("traffic_lights", r[3]);
        bundle.putInt("label_id", index);
        bundle.putString("label_name", index == 0 ? "推荐" : "方案" + (index + 1));
        // One step per leg between the nodes, its share of the route's length.
        int legs = mNodes.size() - 1;
        String[] names = new String[legs];
        int[] lengths = new int[legs];
        double straight = 0;
        double[] legDist = new double[legs];
        for (int i = 0; i < legs; i++) {
            legDist[i] = distance(mNodes.get(i), mNodes.get(i + 1));
            straight += legDist[i];
        }
        for (int i = 0; i < legs; i++) {
            String to = mNodes.get(i + 1).mName;
            names[i] = "前往" + (to == null || to.length() == 0 ? (i == legs - 1 ? "终点" : "途经点") : to);
            lengths[i] = straight == 0 ? 0 : (int) Math.round(r[0] * legDist[i] / straight);
        }
        bundle.putStringArray("step_names", names);
        bundle.putIntArray("step_lengths", lengths);
        if (mRouteInfoHandler != null) {
            mRouteInfoHandler.obtainMessage(MSG_ROUTE_INFO_ALL, index, 0).sendToTarget();
        }
        return 2;
    }

    /**
     * Reference drive times of a route by departure time ("times", seconds), from traffic
     * history; there is no traffic history here, so none.
     */
    public Bundle getDriveInfo(int index) {
        return null;
    }

    /** Whether the route avoids something the request asked for (a closed or restricted road). */
    public boolean GetAvoidInfo(int index) {
        return false;
    }

    public String GetAvoidTips(int index) {
        return "";
    }

    static double distance(RoutePlanNode a, RoutePlanNode b) {
        double lat1 = a.mGeoPoint.getLatitudeE6() / 1e6, lon1 = a.mGeoPoint.getLongitudeE6() / 1e6;
        double lat2 = b.mGeoPoint.getLatitudeE6() / 1e6, lon2 = b.mGeoPoint.getLongitudeE6() / 1e6;
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6378137.0 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}

/*
 * Stand-in for the walk/bike navigation engine's facade (native code in the product). It keeps
 * the session state the launchers and pages ask for (first use, running, work mode, navi mode,
 * cloud flags, points, remaining info), plans a route along the path of the walk plan it was given
 * (else as the straight legs through the nodes it was given), and tells the listeners (init,
 * plan, TTS end) what the callers wait for. While the engine runs it takes the device's fixes (the
 * app's location manager): each fix is placed on the planned legs, and the guidance messages
 * (NaviGuidance) tell what is left of them (metres, and seconds at a walking or riding pace) and
 * the next turn: the end of the plan's step the fix is on (the steps of the walk plan it was
 * given, spread over the legs; else one to the end), its distance, icon and the road after it.
 * A fix within ARRIVE_METRES of the end arrives; one further than FAR_METRES from the legs has
 * left the route (page status 2). Then the location listeners are told of the fix.
 */
package com.baidu.walknavi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.baidumaps.route.util.WalkPlanHelper;
import com.baidu.baiduwalknavi.switcher.NaviSwitcher;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.newsearch.result.SearchResult;
import com.baidu.wnplatform.location.LocationChangeListener;
import com.baidu.wnplatform.model.datastruct.LocData;
import com.baidu.wnplatform.routeguider.RouteGuideConstants;
import com.baidu.wnplatform.routeplan.IWRoutePlanListener;
import com.baidu.wnplatform.tts.IWalkTTSPlayer;
import com.baidu.wnplatform.util.FormatUtils;
import com.baidu.walknavi.enginemgr.IWEngineInitListener;

import java.util.ArrayList;
import java.util.List;

public class WNavigator {
    /** Error code of a plan without any usable node. */
    public static final int ERROR_NO_NODE = 1;
    private static final double ARRIVE_METRES = 20;
    private static final double FAR_METRES = 50;
    /** Pace (m/s) of the remaining time: walking, riding. */
    private static final double[] PACE = {1.2, 4.0};

    private static WNavigator sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private boolean mRunning;
    private boolean mFirstUseDefault = true;
    private int mWorkMode;
    private int mNaviMode;
    private int mOperateStatus;
    private int mPageStatus = 1;
    private boolean mPoiStreetEnabled;
    private boolean mTrackbackEnabled;
    private boolean mTTSPlayEnd = true;
    private int mNetStatisticsCount;
    private Point mLocPoint;
    private Point mStartPoint;
    private Bundle mRemainInfo = new Bundle();
    private boolean mArrived;
    /** The plan's steps: where each ends along the route (metres), the icon and road of its turn. */
    private int[] mStepEnds;
    private int[] mStepIcons;
    private String[] mStepRoads;
    private Bundle mTotalInfo = new Bundle();
    private Bundle mTurnInfo = new Bundle();
    private Bundle mSimpleInfo = new Bundle();
    private final com.baidu.mapframework.location.LocationChangeListener mDeviceListener =
            new com.baidu.mapframework.location.LocationChangeListener() {
                @Override
                public void onLocationChange(com.baidu.mapframework.location.LocationManager.LocData fix) {
                    LocData data = new LocData();
                    data.longitude = fix.longitude;
                    data.latitude = fix.latitude;
                    data.accuracy = fix.accuracy;
                    data.speed = fix.speed / 3.6f; // km/h to m/s
                    data.direction = fix.direction;
                    data.time = fix.time;
                    follow(data);
                    mLocationManager.onLocationChange(data);
                }

                @Override
                public CoordType onGetCoordType() {
                    return CoordType.CoordType_BD09LL;
                }
            };
    private IWRoutePlanListener mRoutePlanListener;
    private IWalkTTSPlayer mTTSPlayer;
    private NaviSwitcher mSwitcher;
    private final RoutePlaner mRoutePlaner = new RoutePlaner();
    private final NaviGuidance mNaviGuidance = new NaviGuidance();
    private final DataModelMgr mDataModelMgr = new DataModelMgr();
    private final WLocationManager mLocationManager = new WLocationManager();
    private final NaviMap mNaviMap = new NaviMap();

    public static synchronized WNavigator getInstance() {
        if (sInstance == null) {
            sInstance = new WNavigator();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        // one store for reading and writing: the app's, whichever activity started the engine
        Context c = com.baidu.platform.comapi.MapSdk.getAppContext() != null
                ? com.baidu.platform.comapi.MapSdk.getAppContext() : mContext;
        return c == null ? null : c.getSharedPreferences("wnavi_setting", Context.MODE_PRIVATE);
    }

    /** True until the user accepted the walk/bike navigation declaration once. */
    public boolean isWNaviFirstUse() {
        SharedPreferences p = prefs();
        return p == null ? mFirstUseDefault : p.getBoolean("first_use", true);
    }

    public void setWNaviFirstUse(boolean firstUse) {
        mFirstUseDefault = firstUse;
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putBoolean("first_use", firstUse).apply();
        }
    }

    /** Starts the engine on the map (mapHandle); the listener is told on the main looper. */
    public void initEngine(Activity activity, int mapHandle, final IWEngineInitListener listener) {
        mContext = activity == null ? null : activity.getApplicationContext();
        final boolean ok = activity != null;
        mRunning = ok;
        mArrived = false;
        if (ok) {
            com.baidu.mapframework.location.LocationManager.getInstance().addLocationChangeLister(mDeviceListener);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.engineInitSuccess();
                } else {
                    listener.engineInitFail();
                }
            }
        });
    }

    public boolean isRunning() {
        return mRunning;
    }

    /** Ends the session: the engine stops and the plan and listeners are dropped. */
    public void quit() {
        mRunning = false;
        com.baidu.mapframework.location.LocationManager.getInstance().removeLocationChangeLister(mDeviceListener);
        mRoutePlaner.clear();
        mRoutePlanListener = null;
        if (mTTSPlayer != null) {
            mTTSPlayer.stop();
        }
        mLocationManager.clear();
    }

    /** 0 walk, 1 bike. */
    public void initWorkMode(int workMode) {
        mWorkMode = workMode;
    }

    public int getWorkMode() {
        return mWorkMode;
    }

    public void initCloudControlFlag(boolean poiStreet, boolean trackback) {
        mPoiStreetEnabled = poiStreet;
        mTrackbackEnabled = trackback;
    }

    public boolean isPoiStreetEnabled() {
        return mPoiStreetEnabled;
    }

    public boolean isTrackbackEnabled() {
        return mTrackbackEnabled;
    }

    public void setOperateStatus(int status) {
        mOperateStatus = status;
    }

    public int getOperateStatus() {
        return mOperateStatus;
    }

    /** 1 normal, 2 and 3 the start fixed by the caller, 4 segment (browse) navigation. */
    public void setNaviMode(int mode) {
        mNaviMode = mode;
    }

    public int getNaviMode() {
        return mNaviMode;
    }

    public void setLocPoint(Point p) {
        mLocPoint = p;
    }

    public Point getLocPoint() {
        return mLocPoint;
    }

    public void setStartPoint(Point p) {
        mStartPoint = p;
    }

    public Point getStartPoint() {
        return mStartPoint;
    }

    public void setRemainInfoBundle(Bundle b) {
        mRemainInfo = b == null ? new Bundle() : b;
    }

    public Bundle getRemainInfoBundle() {
        return mRemainInfo;
    }

    /** Whether the last fix reached the end of the route. */
    public boolean isArrived() {
        return mArrived;
    }

    /** A fix (degrees) on the planned route: what is left of it, the next turn, and arrival. */
    private void follow(LocData fix) {
        if (!mRunning || !mRoutePlaner.hasRoute()) {
            return;
        }
        double x = com.baidu.mapframework.location.LocationManager.lonToMercatorX(fix.longitude);
        double y = com.baidu.mapframework.location.LocationManager.latToMercatorY(fix.latitude);
        // Mercator metres to ground metres at this latitude
        double scale = Math.cos(Math.toRadians(fix.latitude));
        int metres = (int) Math.round(mRoutePlaner.distanceLeft(x, y) * scale);
        mArrived = mRoutePlaner.distanceToEnd(x, y) * scale <= ARRIVE_METRES;
        mPageStatus = mRoutePlaner.distanceToRoute(x, y) * scale > FAR_METRES ? 2 : 1;
        mTotalInfo = totals(RouteGuideConstants.UpdateType.TOTAL_INFO, metres);
        int travelled = mDataModelMgr.mTotalDistance - metres;
        int step = 0;
        while (step < mStepEnds.length - 1 && mStepEnds[step] <= travelled) {
            step++;
        }
        int toTurn = Math.max(0, mStepEnds[step] - travelled);
        mTurnInfo = new Bundle();
        mTurnInfo.putInt("updatetype", RouteGuideConstants.UpdateType.TURN_INFO);
        mTurnInfo.putInt("nRemainDist", toTurn);
        mTurnInfo.putInt("resid", mStepIcons[step]);
        mTurnInfo.putString("roadname", mStepRoads[step]);
        StringBuffer dist = new StringBuffer();
        FormatUtils.formatDistance(toTurn, FormatUtils.Language.ZH, dist);
        mSimpleInfo = new Bundle();
        mSimpleInfo.putInt("simpleUpdateType", mArrived ? 3 : 2);
        mSimpleInfo.putString("guide_text", dist + "后|" + mStepRoads[step]);
        mSimpleInfo.putDouble("x", fix.longitude);
        mSimpleInfo.putDouble("y", fix.latitude);
    }

    /** A guidance message of what is left: "totaldist" metres, "totaltime" seconds at the pace. */
    private Bundle totals(int updateType, int metres) {
        Bundle b = new Bundle();
        b.putInt("updatetype", updateType);
        b.putInt("totaldist", metres);
        b.putInt("totaltime", (int) Math.round(metres / PACE[mWorkMode == 1 ? 1 : 0]));
        return b;
    }

    /** The walk plan of the route buffer (route data mode 2); null without one. */
    private WalkPlan plan() {
        try {
            byte[] buf = mRoutePlaner.getRouteBuffer();
            return buf == null ? null : WalkPlan.parseFrom(buf);
        } catch (java.io.IOException e) {
            return null; // not a walk plan: the route's own legs
        }
    }

    /**
     * The plan's steps over the route's metres: the walk plan's steps in their proportions, else
     * one step to the end. A step's turn is the next step's (its road, else the end, and the
     * turn its instruction names as the icon); the last one's is the end.
     */
    private void planSteps(int total) {
        WalkPlan plan = plan();
        List<WalkPlan.Routes.Legs.Steps> steps = WalkPlanHelper.getSteps(plan);
        String end = TextUtils.isEmpty(WalkPlanHelper.getEndName(plan)) ? "终点" : WalkPlanHelper.getEndName(plan);
        int planned = 0;
        for (WalkPlan.Routes.Legs.Steps st : steps) {
            planned += st.getDistance();
        }
        int n = planned > 0 ? steps.size() : 1;
        mStepEnds = new int[n];
        mStepIcons = new int[n];
        mStepRoads = new String[n];
        int along = 0;
        for (int i = 0; i < n; i++) {
            along += n == 1 ? 0 : steps.get(i).getDistance();
            mStepEnds[i] = i == n - 1 ? total : (int) ((long) total * along / planned);
            String next = i == n - 1 ? null : steps.get(i + 1).getInstructions();
            mStepRoads[i] = next == null || steps.get(i + 1).getRoad().isEmpty() ? end : steps.get(i + 1).getRoad();
            mStepIcons[i] = next == null ? R.drawable.wn_dest : next.contains("左转") ? R.drawable.wn_turn_left
                    : next.contains("右转") ? R.drawable.wn_turn_right : R.drawable.wn_turn_front;
        }
    }

    public RoutePlaner getRoutePlaner() {
        return mRoutePlaner;
    }

    public void setRoutePlanListener(IWRoutePlanListener listener) {
        mRoutePlanListener = listener;
    }

    public void initWalkTTSListener(IWalkTTSPlayer player) {
        mTTSPlayer = player;
        if (player != null) {
            player.init();
            player.setOnTTSPlayCompleteListener();
        }
    }

    public void setTTSPlayEnd(boolean end) {
        mTTSPlayEnd = end;
    }

    public boolean isTTSPlayEnd() {
        return mTTSPlayEnd;
    }

    /** Speaks the guidance that was due while the app was in the background. */
    public void speakBackgroundVoice() {
        if (mRunning && mTTSPlayer != null && mRoutePlaner.hasRoute()) {
            mTTSPlayEnd = false;
            mTTSPlayer.playText("继续沿当前道路前行" + mDataModelMgr.getTotalDistance() + "米", false);
        }
    }

    /** Whether the point (map Mercator) lies within dist metres of the planned route. */
    public boolean checkPointNearbyRoute(double x, double y, int dist) {
        return mRoutePlaner.distanceToRoute(x, y) <= dist;
    }

    public void preLaunch() {
        mPageStatus = 1;
    }

    public void setWNaviSwitcher(NaviSwitcher switcher) {
        mSwitcher = switcher;
    }

    public NaviSwitcher getWNaviSwitcher() {
        return mSwitcher;
    }

    public void updateWalkNaviNetStatistics() {
        mNetStatisticsCount++;
    }

    public int getNetStatisticsCount() {
        return mNetStatisticsCount;
    }

    /** 1 while following the route, else (yawed, browsing) another value. */
    public int getPageStatus() {
        return mPageStatus;
    }

    public void setPageStatus(int status) {
        mPageStatus = status;
    }

    public NaviGuidance getNaviGuidance() {
        return mNaviGuidance;
    }

    public DataModelMgr getDataModelMgr() {
        return mDataModelMgr;
    }

    public WLocationManager getLocationManager() {
        return mLocationManager;
    }

    public NaviMap getNaviMap() {
        return mNaviMap;
    }

    /** The route planner: nodes in map Mercator, a plan of straight legs through them. */
    public class RoutePlaner {
        private int[] mXs;
        private int[] mYs;
        private int[] mCities;
        private boolean mHasRoute;
        private byte[] mRouteBuffer;

        /** Needs a start and at least one end, all non-zero. */
        public boolean setNaviNodes(int[] xs, int[] ys, int[] cities) {
            if (xs == null || ys == null || xs.length < 2 || xs.length != ys.length) {
                return false;
            }
            for (int i = 0; i < xs.length; i++) {
                if (xs[i] == 0 && ys[i] == 0) {
                    return false;
                }
            }
            mXs = xs.clone();
            mYs = ys.clone();
            mCities = cities == null ? null : cities.clone();
            return true;
        }

        /**
         * Plans on the nodes set; mode 2 takes the route of the buffer (a plan made by the
         * search: its steps' path), else the legs between the nodes. The listener is told on the
         * main looper.
         */
        public void calcRoute(int routeDataMode, byte[] routeBuffer) {
            final IWRoutePlanListener l = mRoutePlanListener;
            if (l != null) {
                l.onRoutePlanStart();
            }
            mRouteBuffer = routeDataMode == 2 ? routeBuffer : null;
            mHasRoute = mXs != null;
            List<Integer> path = new ArrayList<Integer>();
            for (WalkPlan.Routes.Legs.Steps st : WalkPlanHelper.getSteps(plan())) {
                path.addAll(st.getSpathList());
            }
            if (mHasRoute && path.size() >= 4) {
                mXs = new int[path.size() / 2];
                mYs = new int[path.size() / 2];
                for (int i = 0; i < mXs.length; i++) {
                    mXs[i] = path.get(2 * i);
                    mYs[i] = path.get(2 * i + 1);
                }
            }
            double total = 0;
            if (mHasRoute) {
                for (int i = 1; i < mXs.length; i++) {
                    total += Math.hypot(mXs[i] - mXs[i - 1], mYs[i] - mYs[i - 1]);
                }
                // ground metres at the start's latitude
                total *= Math.cos(Math.toRadians(
                        com.baidu.mapframework.location.LocationManager.mercatorYToLat(mYs[0])));
            }
            mDataModelMgr.mTotalDistance = (int) Math.round(total);
            planSteps(mDataModelMgr.mTotalDistance);
            final boolean ok = mHasRoute;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (l == null) {
                        return;
                    }
                    if (ok) {
                        l.onRoutePlanSuccess();
                    } else {
                        l.onRoutePlanFail(ERROR_NO_NODE);
                    }
                }
            });
        }

        public boolean hasRoute() {
            return mHasRoute;
        }

        public byte[] getRouteBuffer() {
            return mRouteBuffer;
        }

        void clear() {
            mHasRoute = false;
            mXs = null;
            mYs = null;
            mCities = null;
            mRouteBuffer = null;
        }

        /** Metres from the point to the nearest leg; infinite without a route. */
        double distanceToRoute(double x, double y) {
            if (!mHasRoute) {
                return Double.MAX_VALUE;
            }
            double best = Double.MAX_VALUE;
            for (int i = 1; i < mXs.length; i++) {
                best = Math.min(best, segDist(x, y, mXs[i - 1], mYs[i - 1], mXs[i], mYs[i]));
            }
            return best;
        }

        /** Map metres along the legs from the point's nearest place on them to the end. */
        double distanceLeft(double x, double y) {
            double best = Double.MAX_VALUE, left = 0, after = 0;
            for (int i = mXs.length - 1; i > 0; i--) {
                double ax = mXs[i - 1], ay = mYs[i - 1], dx = mXs[i] - ax, dy = mYs[i] - ay;
                double len = Math.hypot(dx, dy);
                double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - ax) * dx + (y - ay) * dy) / (len * len)));
                double off = segDist(x, y, ax, ay, mXs[i], mYs[i]);
                if (off < best) {
                    best = off;
                    left = after + (1 - t) * len;
                }
                after += len;
            }
            return left;
        }

        double distanceToEnd(double x, double y) {
            return Math.hypot(x - mXs[mXs.length - 1], y - mYs[mYs.length - 1]);
        }

        private double segDist(double px, double py, double ax, double ay, double bx, double by) {
            double dx = bx - ax, dy = by - ay;
            double len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / len));
            return Math.hypot(px - (ax + t * dx), py - (ay + t * dy));
        }
    }

    /** The guidance data of the plan. */
    public class NaviGuidance {
        /** The route's totals at the start: "totaldist" metres, "totaltime" seconds. */
        public Bundle getRouteInfo() {
            return totals(0, mDataModelMgr.mTotalDistance);
        }

        /** What is left after the last fix (updatetype TOTAL_INFO). */
        public Bundle getTotalInfo() {
            return mTotalInfo;
        }

        /** The next turn after the last fix (updatetype TURN_INFO): "nRemainDist", "resid", "roadname". */
        public Bundle getTurnInfo() {
            return mTurnInfo;
        }

        /**
         * The simple guidance after the last fix: "simpleUpdateType" (2 guiding, 3 arrived),
         * "guide_text" (the turn's distance | its road), "x"/"y" the fix (degrees).
         */
        public Bundle getSimpleGuideInfo() {
            return mSimpleInfo;
        }

        /**
         * The plan's route as the search results hold it: the walk plan the search made and the
         * navigation used (route data mode 2); null when the route was planned from the nodes.
         */
        public SearchResult getRouteDataBuffer() throws java.io.IOException {
            byte[] buf = mRoutePlaner.getRouteBuffer();
            if (buf == null) {
                return null;
            }
            java.util.List<com.google.protobuf.micro.MessageMicro> results =
                    new java.util.ArrayList<com.google.protobuf.micro.MessageMicro>();
            results.add(com.baidu.entity.pb.WalkPlan.parseFrom(buf));
            return new com.baidu.platform.comapi.newsearch.result.ListSearchResult(0, 0, results);
        }

        /** Street view (panorama) info of a route step; none from the engine here. */
        public boolean getRouteInfoItemPano(int index, Bundle out) {
            return false;
        }

        public boolean getCurPanoramaRoute(int layerId, int x, int y, int radius, Bundle out) {
            return false;
        }
    }

    /** The plan's figures. */
    public class DataModelMgr {
        int mTotalDistance;

        /** Metres of the whole plan. */
        public int getTotalDistance() {
            return mTotalDistance;
        }
    }

    /** Hands location fixes to its listeners. */
    public class WLocationManager {
        private final List<LocationChangeListener> mListeners = new ArrayList<LocationChangeListener>();

        public void addLocationChangeListener(LocationChangeListener l) {
            if (l != null && !mListeners.contains(l)) {
                mListeners.add(l);
            }
        }

        public void removeLocationChangeListener(LocationChangeListener l) {
            mListeners.remove(l);
        }

        public void onLocationChange(LocData data) {
            for (LocationChangeListener l : new ArrayList<LocationChangeListener>(mListeners)) {
                l.onLocationChange(data);
            }
        }

        void clear() {
            mListeners.clear();
        }
    }

    /** The map the navigation draws on: the app's map view. */
    public class NaviMap {
        public MapGLSurfaceView getMapView() {
            return MapViewFactory.getInstance().getMapView();
        }
    }
}

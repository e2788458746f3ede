/*
 * Stand-in for the walk/bike navigation engine's facade (native code in the product). It keeps
 * the session state the launchers and pages ask for (first use, running, work mode, navi mode,
 * cloud flags, points, remaining info), plans a route as the straight legs through the nodes it
 * was given, and tells the listeners (init, plan, TTS end) what the callers wait for. While the
 * engine runs it takes the device's fixes (the app's location manager): each fix is placed on the
 * planned legs, what is left of them (metres, and seconds at a walking or riding pace) becomes the
 * remain info, and a fix within ARRIVE_METRES of the end arrives; then the location listeners are
 * told of the fix.
 */
package com.baidu.walknavi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.baiduwalknavi.switcher.NaviSwitcher;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.newsearch.result.SearchResult;
import com.baidu.wnplatform.location.LocationChangeListener;
import com.baidu.wnplatform.model.datastruct.LocData;
import com.baidu.wnplatform.routeplan.IWRoutePlanListener;
import com.baidu.wnplatform.tts.IWalkTTSPlayer;
import com.baidu.walknavi.enginemgr.IWEngineInitListener;

import java.util.ArrayList;
import java.util.List;

public class WNavigator {
    /** Error code of a plan without any usable node. */
    public static final int ERROR_NO_NODE = 1;
    private static final double ARRIVE_METRES = 20;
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
    private final com.baidu.mapframework.location.LocationChangeListener mDeviceListener =
            new com.baidu.mapframework.location.LocationChangeListener() {
                @Override
                public void onLocationChange(com.baidu.mapframework.location.LocationManager.LocData fix) {
                    LocData data = new LocData();
                    data.longitude = fix.longitude;
                    data.latitude = fix.latitude;
                    data.accuracy = fix.accuracy;
                    data.speed = fix.speed;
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

    /** A fix (degrees) on the planned route: what is left of it, and arrival. */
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
        Bundle b = new Bundle();
        if (!mArrived) {
            b.putString("distance", com.baidu.mapframework.common.util.StringFormatUtils.formatDistanceString(metres));
            b.putString("time", com.baidu.mapframework.common.util.StringFormatUtils.formatTimeString(
                    (int) Math.round(metres / PACE[mWorkMode == 1 ? 1 : 0])));
        }
        mRemainInfo = b;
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
         * search), else the legs between the nodes. The listener is told on the main looper.
         */
        public void calcRoute(int routeDataMode, byte[] routeBuffer) {
            final IWRoutePlanListener l = mRoutePlanListener;
            if (l != null) {
                l.onRoutePlanStart();
            }
            mRouteBuffer = routeDataMode == 2 ? routeBuffer : null;
            mHasRoute = mXs != null;
            int total = 0;
            if (mHasRoute) {
                for (int i = 1; i < mXs.length; i++) {
                    total += (int) Math.hypot(mXs[i] - mXs[i - 1], mYs[i] - mYs[i - 1]);
                }
            }
            mDataModelMgr.mTotalDistance = total;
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

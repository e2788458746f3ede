package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * The guidance page's controller: builds the guidance view on the navigation map view, starts and
 * stops the guidance in the engine, and tells its listener of the page jumps (1 arrived,
 * 2 quit) and other actions.
 */
public class BNavigator {
    public interface OnNaviBeginListener {
        void onNaviBegin(boolean isNaviBegin);
    }

    public static final int JUMP_ARRIVED = 1;
    public static final int JUMP_QUIT = 2;

    private static BNavigator sInstance;

    private Activity mActivity;
    private FrameLayout mRootView;
    private MapGLSurfaceView mMapView;
    private IBNavigatorListener mListener;
    private OnNaviBeginListener mOnNaviBeginListener;
    private Bundle mNaviParams;
    private boolean mNaviBegin;
    private boolean mYawed;
    private boolean mBackground;
    private boolean mDayStyle = true;
    private boolean mAnalog;

    public static synchronized BNavigator getInstance() {
        if (sInstance == null) {
            sInstance = new BNavigator();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        if (sInstance != null) {
            sInstance.mListener = null;
            sInstance.mOnNaviBeginListener = null;
            sInstance.mActivity = null;
        }
        sInstance = null;
    }

    public static void destroyRGViewController() {
        RGViewController.destory();
    }

    /**
     * Builds the guidance view over the map view. extras: "locate_mode" 1 GPS, 2 analog.
     * Returns null without an activity or a map view.
     */
    public View init(Activity activity, Bundle extras, MapGLSurfaceView mapView) {
        if (activity == null || mapView == null) {
            return null;
        }
        mActivity = activity;
        BNaviModuleManager.setActivity(activity);
        mAnalog = extras != null && extras.getInt("locate_mode", 1) == 2;
        mMapView = mapView;
        mRootView = new FrameLayout(activity);
        if (mapView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        mRootView.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RGViewController.getInstance().setOrientation(activity.getResources().getConfiguration().orientation);
        return mRootView;
    }

    /** The street view returns to the same guidance: the map view is put back. */
    public void initForStreetView(MapGLSurfaceView mapView) {
        if (mRootView == null || mapView == null || mapView == mMapView) {
            return;
        }
        if (mMapView != null) {
            mRootView.removeView(mMapView);
        }
        mMapView = mapView;
        mRootView.addView(mapView, 0);
    }

    public void setListener(IBNavigatorListener listener) {
        mListener = listener;
    }

    public void setOnNaviBeginListener(OnNaviBeginListener listener) {
        mOnNaviBeginListener = listener;
    }

    /** Starts the guidance in the engine; params: "clbduss", "bNormol" (normal voice). */
    public void startNav(Bundle params) {
        mNaviParams = params;
        mNaviBegin = BNRouteGuider.getInstance().isNaviBegin() || BNRouteGuider.getInstance().startRouteGuide();
        if (mListener != null) {
            mListener.notifyStartNav();
        }
        if (mOnNaviBeginListener != null) {
            mOnNaviBeginListener.onNaviBegin(mNaviBegin);
        }
    }

    public boolean isNaviBegin() {
        return mNaviBegin;
    }

    public boolean isAnalogNavi() {
        return mAnalog;
    }

    public Bundle getNaviParams() {
        return mNaviParams;
    }

    /** The engine planned a new route after the car left the route. */
    public void onYaw(boolean requestDone) {
        mYawed = true;
        if (mListener != null) {
            if (requestDone) {
                mListener.onYawingRequestSuccess();
            } else {
                mListener.onYawingRequestStart();
            }
        }
    }

    public boolean isNaviYawed() {
        return mYawed;
    }

    /** Ends the guidance: the engine stops and the listener closes the page. */
    public void quitNav() {
        finishNav(JUMP_QUIT, null);
    }

    /** The end was reached. */
    public void onArrived(Bundle arg) {
        finishNav(JUMP_ARRIVED, arg);
    }

    private void finishNav(int jumpTiming, Object arg) {
        boolean wasBegun = mNaviBegin;
        mNaviBegin = false;
        BNRouteGuider.getInstance().stopRouteGuide();
        if (wasBegun && mOnNaviBeginListener != null) {
            mOnNaviBeginListener.onNaviBegin(false);
        }
        if (mListener != null) {
            mListener.onPageJump(jumpTiming, arg);
        }
    }

    public void onBackPressed() {
        if (RGViewController.getInstance().isMenuVisible()) {
            RGViewController.getInstance().setMenuVisible(false);
            return;
        }
        quitNav();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null) {
            RGViewController.getInstance().setOrientation(newConfig.orientation);
        }
    }

    public void onUpdateStyle(boolean isDay) {
        mDayStyle = isDay;
        if (mListener != null) {
            mListener.notifyViewModeChanged(isDay ? 1 : 2);
        }
    }

    public boolean isDayStyle() {
        return mDayStyle;
    }

    public void resume() {
        mBackground = false;
        BNMapController.getInstance().onResume();
    }

    public void pause() {
        BNMapController.getInstance().onPause();
    }

    public void start() {
        mBackground = false;
    }

    public void stop() {
        mBackground = true;
    }

    /** True while the guidance runs with its page not shown. */
    public boolean isBackgroundNavi() {
        return mNaviBegin && mBackground;
    }

    /** Message what of a route search result; obj holds the found points (List of SearchPoi). */
    public static final int MSG_ROUTE_SEARCH_RESULT = 1005;

    /**
     * Searches along the route for the keyword with the engine's POI searcher; the handler gets
     * MSG_ROUTE_SEARCH_RESULT. False when no guidance runs.
     */
    public boolean routeSearchKeywords(String keyword, Handler handler) {
        if (handler == null || !mNaviBegin || keyword == null || keyword.length() == 0) {
            return false;
        }
        java.util.List<SearchPoi> found = BNPoiSearcher.getInstance().searchAlongRoute(keyword,
                BNRoutePlaner.getInstance().getNodes());
        handler.obtainMessage(MSG_ROUTE_SEARCH_RESULT, found).sendToTarget();
        return true;
    }

    /** The points of a route search result message, or null. */
    @SuppressWarnings("unchecked")
    public java.util.List<SearchPoi> handleRouteSearch(Message msg) {
        if (msg == null || msg.what != MSG_ROUTE_SEARCH_RESULT || !(msg.obj instanceof java.util.List)) {
            return null;
        }
        return (java.util.List<SearchPoi>) msg.obj;
    }

    public int getRouteCount() {
        return BNRoutePlaner.getInstance().getRouteCnt();
    }
}

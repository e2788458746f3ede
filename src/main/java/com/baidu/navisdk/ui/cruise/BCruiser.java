/*
 * Runs the cruise screen, which has no route and only a current position and a quit button. The
 * screen is one shared instance: init builds its view around the given map view, startCruise and
 * quitCruise switch the cruising flag, and each switch is reported to the listener. The activity's
 * lifecycle callbacks go to the map controller and refresh the status text. The back key and the
 * quit button both ask the listener for page jump 1. The listener must be set before these calls,
 * or no event reaches anyone.
 */
package com.baidu.navisdk.ui.cruise;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * The cruiser (electronic eye mode without a route): a view over the navigation map with the
 * current position and an exit; it runs while started, and tells its listener of start, quit and
 * page jumps.
 */
public class BCruiser {
    /**
     * Created on first use; after destory the next getInstance builds a fresh instance that has no
     * listener, activity or view yet.
     */
    private static BCruiser sInstance;

    private Activity mActivity;
    private FrameLayout mRoot;
    private TextView mStatusView;
    private IBCruiserListener mListener;
    private boolean mCruising;
    private boolean mPaused;
    private boolean mDay = true;
    private int mInitLongitude;
    private int mInitLatitude;
    private int mViewMode;

    public static synchronized BCruiser getInstance() {
        if (sInstance == null) {
            sInstance = new BCruiser();
        }
        return sInstance;
    }

    /**
     * Clears the listener and activity on the old instance before dropping it, so anyone still
     * holding that instance can no longer reach either of them.
     */
    public static synchronized void destory() {
        if (sInstance != null) {
            sInstance.mListener = null;
            sInstance.mActivity = null;
        }
        sInstance = null;
    }

    /** Builds the cruiser view on the map view; params "cruiser_view_mode". Null without both. */
    public View init(Activity activity, Bundle params, MapGLSurfaceView mapView) {
        // When either argument is missing, nothing is stored and the caller gets null instead of a
        // view.
        if (activity == null || mapView == null) {
            return null;
        }
        mActivity = activity;
        BNaviModuleManager.setActivity(activity);
        // With no params the mode is 0, the same as a bundle that lacks the key.
        mViewMode = params == null ? 0 : params.getInt("cruiser_view_mode", 0);
        mRoot = new FrameLayout(activity);
        // A view can have only one parent, so the map view is taken out of its earlier container
        // first; otherwise adding it to mRoot would throw an IllegalStateException.
        if (mapView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        mRoot.addView(mapView);
        mStatusView = new TextView(activity);
        // The status text starts empty and is filled only by startCruise, onResume or a
        // configuration change.
        mRoot.addView(mStatusView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Button quit = new Button(activity);
        quit.setText("退出巡航");
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quit button takes the same path as the back key, so both only ask the
                // listener to jump back to the map.
                onBackPressed();
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM);
        mRoot.addView(quit, lp);
        return mRoot;
    }

    public void setListener(IBCruiserListener listener) {
        mListener = listener;
    }

    /** The position to start from, in E6 (or whatever the location gives) as the map uses it. */
    public void updateInitLocation(int longitude, int latitude) {
        mInitLongitude = longitude;
        mInitLatitude = latitude;
    }

    public void startCruise() {
        // Unlike quitCruise, this has no guard, so each call refreshes the status and notifies the
        // listener again, even while already cruising.
        mCruising = true;
        updateStatus();
        if (mListener != null) {
            mListener.notifyStartCruiser();
        }
    }

    public void quitCruise() {
        // This guard makes notifyQuitCruiser fire at most once per start, and a quit before any
        // start does nothing.
        if (!mCruising) {
            return;
        }
        mCruising = false;
        if (mListener != null) {
            mListener.notifyQuitCruiser();
        }
    }

    public boolean isCruising() {
        return mCruising;
    }

    private void updateStatus() {
        if (mStatusView != null) {
            // The text depends on whether the current city has offline data. It is read each time,
            // so a resume or a rotation after a download shows the new state.
            mStatusView.setText(GeoLocateModel.getInstance().hasCurLocationCityOfflineData()
                    ? "巡航中" : "巡航中（当前城市无离线数据）");
        }
    }

    public void onResume() {
        mPaused = false;
        BNMapController.getInstance().onResume();
        updateStatus();
    }

    public void onPause() {
        mPaused = true;
        BNMapController.getInstance().onPause();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        updateStatus();
    }

    public void onUpdateStyle(boolean isDay) {
        mDay = isDay;
    }

    /** Leaves the cruiser: the listener goes back to the map (page jump 1). True once handled. */
    public boolean onBackPressed() {
        // With no listener this returns false, so the host handles back itself. Either way
        // mCruising is left unchanged.
        if (mListener != null) {
            mListener.onPageJump(1, null);
            return true;
        }
        return false;
    }
}

/*
 * Runs the guidance screen as one shared instance. init builds the screen around the map view and
 * sets GPS or analog mode, and buildGuidePanels adds the control and fellow panels and their
 * sub-views. startNav starts the engine's guidance and hooks mGuideHandler, which turns engine
 * messages into model updates and arrival. quitNav and onArrived both go through finishNav, which
 * stops the engine, unhooks the handler and reports the page jump. The sub-views' button actions
 * come back through mSubViewListener to zoom, replan, quit or the models. mNaviBegin is shared
 * state that gates arrival, route search and isBackgroundNavi.
 */
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.fellow.ui.FellowControlView;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.mapmode.RGMapModeViewController;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMControlPanelView;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMMainAuxiliaryView;
import com.baidu.navisdk.ui.routeguide.model.RGControlPanelModel;
import com.baidu.navisdk.ui.routeguide.model.RGRouteSearchModel;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.ui.routeguide.subview.widget.CircleProgressImageView;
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

    /**
     * Created on first use and cleared by destory; a new instance has no view, listener or
     * guidance state.
     */
    private static BNavigator sInstance;

    private Activity mActivity;
    private FrameLayout mRootView;
    private MapGLSurfaceView mMapView;
    private IBNavigatorListener mListener;
    private OnNaviBeginListener mOnNaviBeginListener;
    private Bundle mNaviParams;
    /**
     * True only between a successful startNav and finishNav. It gates arrival messages, route
     * search and isBackgroundNavi.
     */
    private boolean mNaviBegin;
    private boolean mYawed;
    /**
     * Set by stop and cleared by start and resume; alone it means nothing unless guidance is
     * running, as isBackgroundNavi shows.
     */
    private boolean mBackground;
    private boolean mDayStyle = true;
    private boolean mAnalog;
    private RGMMControlPanelView mControlPanelView;
    private RGMMMainAuxiliaryView mMainAuxiliaryView;
    private FellowControlView mFellowView;

    /** The page actions of the guidance sub-views' buttons. */
    private final OnRGSubViewListener mSubViewListener = new OnRGSubViewListener() {
        @Override
        public void onAnologControlAction(boolean isPlaying) {
            // The view reports the state before the tap, so the model stores its opposite; playing
            // true makes the model's playing false.
            RGControlPanelModel.getInstance().setAnologPlaying(!isPlaying);
        }

        @Override
        public void onEmptyPoiAction() {
            RGRouteSearchModel.getInstance().setRouteSearchMode(false);
        }

        @Override
        public void onFullviewAction() {
            // Toggles full view in the model, then pushes the new state to the panel if it exists.
            RGControlPanelModel.getInstance().setFullviewState(!RGControlPanelModel.getInstance().getFullviewState());
            if (mControlPanelView != null) {
                mControlPanelView.updateFullviewState(RGControlPanelModel.getInstance().getFullviewState());
            }
        }

        @Override
        public void onLocationAction() {
            // Locating always leaves full view, then shows the model's locate status.
            RGControlPanelModel.getInstance().setFullviewState(false);
            if (mControlPanelView != null) {
                mControlPanelView.updateLocateStatus(RGControlPanelModel.getInstance().getLocateStatus());
            }
        }

        @Override
        public void onMoreMenuAction() {
            RGViewController.getInstance().setMenuVisible(!RGViewController.getInstance().isMenuVisible());
        }

        @Override
        public void onOnlineMainAuxiliarySwitch() {
            // Switching between main and side road, refreshing the road and changing road by
            // report all plan again from the same nodes.
            replan();
        }

        @Override
        public void onOtherAction(int actionType, int arg1, int arg2, Object data) {
            if (mListener != null) {
                mListener.notifyOtherAction(actionType, arg1, arg2, data);
            }
        }

        @Override
        public void onRefreshRoadAction() {
            replan();
        }

        @Override
        public void onShowQuitNaviView() {
            // The quit view action ends the guidance right away through the same path as arrival,
            // with jump 2.
            quitNav();
        }

        @Override
        public void onUgcChangeRoadAction() {
            replan();
        }

        @Override
        public void onZoominAction() {
            // Zooms one level in; onZoomoutAction zooms one level out. Both are clamped in zoom.
            zoom(1);
        }

        @Override
        public void onZoomoutAction() {
            zoom(-1);
        }
    };

    public static synchronized BNavigator getInstance() {
        if (sInstance == null) {
            sInstance = new BNavigator();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        // The sub-views are disposed before the engine is unhooked. The engine's handler is
        // cleared before pending messages are removed, so no queued message can reach the dropped
        // instance.
        if (sInstance != null) {
            if (sInstance.mControlPanelView != null) {
                sInstance.mControlPanelView.dispose();
            }
            if (sInstance.mMainAuxiliaryView != null) {
                sInstance.mMainAuxiliaryView.dispose();
            }
            if (sInstance.mFellowView != null) {
                sInstance.mFellowView.dispose();
                RGViewController.getInstance().setFellowView(null);
            }
            RGMapModeViewController.getInstance().dispose();
            BNRouteGuider.getInstance().setGuideHandler(null);
            sInstance.mGuideHandler.removeCallbacksAndMessages(null);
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
        // Without an activity or a map view nothing is stored and the caller gets null.
        if (activity == null || mapView == null) {
            return null;
        }
        mActivity = activity;
        BNaviModuleManager.setActivity(activity);
        // Analog only when locate_mode is exactly 2; no extras or a missing key means GPS. The
        // static config is set too, so other code sees the same mode.
        mAnalog = extras != null && extras.getInt("locate_mode", 1) == 2;
        BNavConfig.pRGLocateMode = mAnalog ? BNavConfig.LOCATE_MODE_ANALOG : BNavConfig.LOCATE_MODE_GPS;
        mMapView = mapView;
        mRootView = new FrameLayout(activity);
        // A view can have only one parent, so the map view is detached from its old container
        // first; addView would otherwise throw.
        if (mapView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        mRootView.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The view controller gets the current orientation before the panels are built; later
        // changes arrive through onConfigurationChanged.
        RGViewController.getInstance().setOrientation(activity.getResources().getConfiguration().orientation);
        buildGuidePanels(activity);
        return mRootView;
    }

    /**
     * Builds the guidance panels over the map: the control panel (quit, menu, full view, locate,
     * refresh, zoom, analog control, remaining distance and arrival), the voice command button and
     * the main/side road switch offer, each driven by its sub-view.
     */
    private void buildGuidePanels(Activity activity) {
        // The panel tree is built fully, with each view's id set, before any sub-view object is
        // made from mRootView.
        LinearLayout panel = new LinearLayout(activity);
        panel.setId(R.id.bnav_rg_control_panel);
        panel.setOrientation(LinearLayout.VERTICAL);
        FrameLayout auxiliary = new FrameLayout(activity);
        auxiliary.setId(R.id.bnav_rg_main_auxiliary_container);
        panel.addView(auxiliary);
        LinearLayout asr = new LinearLayout(activity);
        asr.setId(R.id.bnav_rg_cp_asr_panel);
        addView(asr, new CircleProgressImageView(activity), R.id.bnav_rg_cp_asr_btn);
        addView(asr, new ImageView(activity), R.id.nsdk_rg_cp_asr_process);
        addView(asr, new TextView(activity), R.id.nsdk_rg_cp_asr_tips_text);
        panel.addView(asr);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setId(R.id.bnav_rg_cp_bottom_panel_layout);
        int[] imageIds = {R.id.bnav_rg_cp_quit, R.id.bnav_rg_cp_menu, R.id.bnav_rg_cp_loc,
            R.id.bnav_rg_cp_refresh_road, R.id.bnav_rg_cp_zoomin, R.id.bnav_rg_cp_zoomout,
            R.id.bnav_rg_cp_empty_poi, R.id.bnav_rg_cp_ugc_change_road};
        for (int id : imageIds) {
            addView(buttons, new ImageView(activity), id);
        }
        addView(buttons, new View(activity), R.id.line_left);
        LinearLayout fullview = new LinearLayout(activity);
        fullview.setId(R.id.bnav_rg_cp_total_fullview_panel);
        addView(fullview, new TextView(activity), R.id.bnav_rg_cp_fullview);
        addView(fullview, new TextView(activity), R.id.bnav_rg_cp_total_dist);
        addView(fullview, new TextView(activity), R.id.bnav_rg_cp_arrive_time);
        addView(fullview, new View(activity), R.id.bnav_rg_sg_continue_nav);
        buttons.addView(fullview);
        LinearLayout analog = new LinearLayout(activity);
        analog.setId(R.id.bnav_rg_cp_anolog_navi_panel);
        addView(analog, new ImageView(activity), R.id.bnav_rg_cp_anolog_control_icon);
        buttons.addView(analog);
        panel.addView(buttons);
        mRootView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The fellow panel sits at the top right over the map; the control panel sits at the
        // bottom.
        mRootView.addView(buildFellowPanel(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        // These sub-views and the map mode controller all receive the same root and
        // mSubViewListener, so their button actions end in the handlers above.
        mControlPanelView = new RGMMControlPanelView(activity, mRootView, mSubViewListener);
        mMainAuxiliaryView = new RGMMMainAuxiliaryView(activity, mRootView, mSubViewListener);
        RGMapModeViewController.getInstance().initViews(activity, mRootView, mSubViewListener);
        mFellowView = new FellowControlView(activity, mRootView, mMapView, mSubViewListener);
        RGViewController.getInstance().setFellowView(mFellowView);
    }

    /** The group voice (fellow) views: entry button, talk button with its count down, group info, tips. */
    private static View buildFellowPanel(Activity activity) {
        LinearLayout fellow = new LinearLayout(activity);
        fellow.setOrientation(LinearLayout.VERTICAL);
        LinearLayout entry = new LinearLayout(activity);
        entry.setId(R.id.bnav_fellow_switch_layout);
        addView(entry, new ImageView(activity), R.id.bnav_fellow_switch_ic);
        fellow.addView(entry);
        addView(fellow, new TextView(activity), R.id.fellow_enter_tip);
        addView(fellow, new TextView(activity), R.id.fellow_tips_text);
        LinearLayout topic = new LinearLayout(activity);
        topic.setId(R.id.fellow_group_topic_layout);
        addView(topic, new TextView(activity), R.id.fellow_group_topic_tv);
        addView(topic, new TextView(activity), R.id.fellow_group_member_num_tv);
        fellow.addView(topic);
        LinearLayout tips = new LinearLayout(activity);
        tips.setId(R.id.fellow_record_tips_layout);
        addView(tips, new TextView(activity), R.id.fellow_record_tips_tv);
        fellow.addView(tips);
        LinearLayout speakParent = new LinearLayout(activity);
        speakParent.setId(R.id.fellow_speak_parent_layout);
        android.widget.RelativeLayout speakAndProgress = new android.widget.RelativeLayout(activity);
        speakAndProgress.setId(R.id.fellow_speak_and_progressbar_layout);
        LinearLayout speak = new LinearLayout(activity);
        speak.setId(R.id.bnav_fellow_speak_layout);
        addView(speak, new ImageView(activity), R.id.bnav_fellow_speak_status_ic);
        addView(speak, new TextView(activity), R.id.bnav_fellow_speak_status_text);
        addView(speak, new TextView(activity), R.id.fellow_speak_time_down_tv);
        speakAndProgress.addView(speak);
        addView(speakAndProgress, new LinearLayout(activity), R.id.bnav_fellow_speak_progressbar);
        speakParent.addView(speakAndProgress);
        fellow.addView(speakParent);
        android.widget.ScrollView debug = new android.widget.ScrollView(activity);
        debug.setId(R.id.fellow_debug_listview_layout);
        // The debug list starts hidden.
        debug.setVisibility(View.GONE);
        addView(debug, new android.widget.ListView(activity), R.id.fellow_debug_listview);
        fellow.addView(debug);
        return fellow;
    }

    public FellowControlView getFellowView() {
        return mFellowView;
    }

    private static void addView(ViewGroup parent, View child, int id) {
        // The id is set before the child is attached, so the parent already holds it under that
        // id.
        child.setId(id);
        parent.addView(child);
    }

    public OnRGSubViewListener getSubViewListener() {
        return mSubViewListener;
    }

    public RGMMControlPanelView getControlPanelView() {
        return mControlPanelView;
    }

    public RGMMMainAuxiliaryView getMainAuxiliaryView() {
        return mMainAuxiliaryView;
    }

    /** Plans the route again from the planner's nodes. */
    private void replan() {
        // Passes a new list built from the planner's current nodes, so the route is planned again
        // with the same points.
        BNRoutePlaner.getInstance().setPointsToCalcRoute(
                new java.util.ArrayList<com.baidu.navisdk.model.datastruct.RoutePlanNode>(BNRoutePlaner.getInstance().getNodes()));
    }

    /** One map level in (1) or out (-1), within 3 to 20. */
    private void zoom(int step) {
        com.baidu.nplatform.comapi.basestruct.MapStatus st = BNMapController.getInstance().getMapStatus();
        // Clamped to levels 3 to 20: at 20, zooming in stays at 20, and at 3, zooming out stays at
        // 3.
        st._Level = Math.max(3, Math.min(20, st._Level + step));
        BNMapController.getInstance().setMapStatus(st, null);
    }

    /** The street view returns to the same guidance: the map view is put back. */
    public void initForStreetView(MapGLSurfaceView mapView) {
        // Nothing happens without a built screen or a new map view, or when it is already the
        // shown one.
        if (mRootView == null || mapView == null || mapView == mMapView) {
            return;
        }
        if (mMapView != null) {
            mRootView.removeView(mMapView);
        }
        mMapView = mapView;
        // Index 0 puts the map under the panels, which were added after it in init.
        mRootView.addView(mapView, 0);
    }

    public void setListener(IBNavigatorListener listener) {
        mListener = listener;
    }

    public void setOnNaviBeginListener(OnNaviBeginListener listener) {
        mOnNaviBeginListener = listener;
    }

    /** The engine's guidance progress: what is left of the route, and the arrival. */
    private final Handler mGuideHandler = new Handler(android.os.Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BNRouteGuider.MSG_REMAIN_INFO) {
                // arg1 and arg2 go to the model as the remaining totals; the panel then redraws
                // from the model.
                RGSimpleGuideModel.getInstance().updateTotalInfo(msg.arg1, msg.arg2);
                if (mControlPanelView != null) {
                    mControlPanelView.updateDataByLastest();
                }
            } else if (msg.what == BNRouteGuider.MSG_LOCATE && mListener != null) {
                mListener.notifyLoacteData((LocData) msg.obj);
            } else if (msg.what == BNRouteGuider.MSG_ARRIVED && mNaviBegin) {
                onArrived(null);
            }
        }
    };

    /** Starts the guidance in the engine; params: "clbduss", "bNormol" (normal voice). */
    public void startNav(Bundle params) {
        mNaviParams = params;
        // Short-circuit: if the engine already runs guidance it is not started again, and that
        // still counts as begun.
        mNaviBegin = BNRouteGuider.getInstance().isNaviBegin() || BNRouteGuider.getInstance().startRouteGuide();
        BNRouteGuider.getInstance().setGuideHandler(mGuideHandler);
        // Analog playback starts only when guidance began and init chose analog mode.
        if (mNaviBegin && mAnalog) {
            BNRouteGuider.getInstance().startAnalogGuide();
        }
        if (mListener != null) {
            mListener.notifyStartNav();
        }
        if (mOnNaviBeginListener != null) {
            // The listener is told the result even when starting failed, as onNaviBegin(false).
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
        // Once set, mYawed stays true for the rest of this instance. requestDone picks which
        // callback fires: false means the new plan started, true means it is done.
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
        // The old value is kept because mNaviBegin is cleared next. onNaviBegin(false) is sent
        // only if guidance was running, but the engine is stopped and the page jump reported in
        // every case.
        boolean wasBegun = mNaviBegin;
        mNaviBegin = false;
        BNRouteGuider.getInstance().stopRouteGuide();
        BNRouteGuider.getInstance().setGuideHandler(null);
        if (wasBegun && mOnNaviBeginListener != null) {
            mOnNaviBeginListener.onNaviBegin(false);
        }
        if (mListener != null) {
            mListener.onPageJump(jumpTiming, arg);
        }
    }

    public void onBackPressed() {
        // Back first closes an open menu and stops there; only a second back ends the guidance.
        if (RGViewController.getInstance().isMenuVisible()) {
            RGViewController.getInstance().setMenuVisible(false);
            return;
        }
        quitNav();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // A null configuration is ignored, keeping the last orientation.
        if (newConfig != null) {
            RGViewController.getInstance().setOrientation(newConfig.orientation);
        }
    }

    public void onUpdateStyle(boolean isDay) {
        mDayStyle = isDay;
        if (mControlPanelView != null) {
            mControlPanelView.updateStyle(isDay);
        }
        if (mMainAuxiliaryView != null) {
            mMainAuxiliaryView.updateStyle(isDay);
        }
        if (mListener != null) {
            // The listener gets 1 for day and 2 for night.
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
        // Needs both flags: stopped without guidance gives false, and guidance while shown gives
        // false too.
        return mNaviBegin && mBackground;
    }

    /** Message what of a route search result; obj holds the found points (List of SearchPoi). */
    public static final int MSG_ROUTE_SEARCH_RESULT = 1005;

    /**
     * Searches along the route for the keyword with the engine's POI searcher; the handler gets
     * MSG_ROUTE_SEARCH_RESULT. False when no guidance runs.
     */
    public boolean routeSearchKeywords(String keyword, Handler handler) {
        // Returns false, and sends nothing, without a handler, without running guidance or with an
        // empty keyword.
        if (handler == null || !mNaviBegin || keyword == null || keyword.length() == 0) {
            return false;
        }
        // The search runs here on the caller's thread, along the planner's current nodes. The
        // result is then posted, so the handler sees it later on its own looper.
        java.util.List<SearchPoi> found = BNPoiSearcher.getInstance().searchAlongRoute(keyword,
                BNRoutePlaner.getInstance().getNodes());
        handler.obtainMessage(MSG_ROUTE_SEARCH_RESULT, found).sendToTarget();
        return true;
    }

    /** The points of a route search result message, or null. */
    @SuppressWarnings("unchecked")
    public java.util.List<SearchPoi> handleRouteSearch(Message msg) {
        // Anything but a search result message carrying a list gives null. The list's elements are
        // not checked, only cast.
        if (msg == null || msg.what != MSG_ROUTE_SEARCH_RESULT || !(msg.obj instanceof java.util.List)) {
            return null;
        }
        return (java.util.List<SearchPoi>) msg.obj;
    }

    public int getRouteCount() {
        return BNRoutePlaner.getInstance().getRouteCnt();
    }
}

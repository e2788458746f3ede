/*
 * Binds the route-guidance control panel widgets found under the root view group, sends each
 * button click to a callback on the sub-view listener, and keeps visibility, enabled state, images
 * and text in step with several singleton models. The constructor runs initViews, which looks up
 * the widgets, installs click handlers, pulls current model values through updateDataByLastest and
 * hides the manual operate area, then applies the day style. Later callers push changes through
 * updateData, updateLocateStatus, updateZoomViewState, updateFullviewState and the show and hide
 * methods. Many of these re-read shared state such as RGControlPanelModel,
 * BNavConfig.pRGLocateMode and the RGViewController orientation instead of taking it as arguments.
 * When pRGLocateMode is 2, the manual operate area is forced hidden, show() turns on the anolog
 * panel, and the fullview and menu updaters leave their views untouched.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.model.RGAssistGuideModel;
import com.baidu.navisdk.ui.routeguide.model.RGControlPanelModel;
import com.baidu.navisdk.ui.routeguide.model.RGRouteSearchModel;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.widget.BNBaseView;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;

/**
 * Widget fields are resolved once in initViews and stay null if the root view group is null or the
 * layout lacks that id.
 */
public class RGMMControlPanelView extends BNBaseView {
   
    private View mControlPanelView = null;
    
    /**
     * Bottom strip that swallows touches, is shown and hidden by show() and hide(), and whose tag
     * "portrait" selects the portrait styling branch in updateStyle.
     */
    private View mControlBottomPanelView = null;
    
    private ImageView mQuitView = null;
    
    private ImageView mMenuView = null;
    
    /**
     * Clickable fullview container; its label mFullviewTV is only recolored in the portrait
     * styling branch.
     */
    private View mTotalFullviewPanel = null;
    private TextView mFullviewTV = null;
    
    /**
     * Visible only while the fullview state is true, as set by updateFullviewState, and hidden
     * whenever the anolog panel is shown.
     */
    private View mContinueNavView = null;
    
    /**
     * Remaining-distance and arrival-time labels, both filled from RGSimpleGuideModel strings.
     */
    private TextView mTotalDistTV = null;
    private TextView mArriveTimeTV = null;
    
    private ImageView mLocView = null;
    private ImageView mRefreshRoadView = null;
    private ImageView mZoominView = null;
    private ImageView mZoomoutView = null;
    private ImageView mEmptyView = null;
    private ImageView mUgcChangeRoadView = null;
    /**
     * Divider whose visibility always follows the zoom buttons in showManualOperateArea.
     */
    private View leftLine = null;
    
    
    /**
     * Anolog panel and its icon; the icon shows play or pause according to
     * RGControlPanelModel.isAnologPlaying.
     */
    private View mAnologPanel = null;
    private ImageView mAnologControlIcon = null;
    
    /**
     * initViews must run before updateStyle, because updateStyle returns early while any of the
     * widgets it styles is still null.
     */
    public RGMMControlPanelView(Context context, ViewGroup viewGroupRoot,
            OnRGSubViewListener subViewListener) {
        super(context, viewGroupRoot, subViewListener);
        initViews();
        updateStyle(BNStyleManager.getDayStyle());
    }

    private void initViews() {
        // With no root there is nothing to bind, so every field stays null and later calls mostly
        // become no-ops through their null checks.
        if (mRootViewGroup == null) {
            return;
        }

        mControlPanelView = mRootViewGroup.findViewById(R.id.bnav_rg_control_panel);
        
        mControlBottomPanelView = mRootViewGroup.findViewById(
                R.id.bnav_rg_cp_bottom_panel_layout);
        
        mQuitView = (ImageView) mRootViewGroup.findViewById(R.id.bnav_rg_cp_quit);
        mMenuView = (ImageView) mRootViewGroup.findViewById(R.id.bnav_rg_cp_menu);
        
        mTotalFullviewPanel = mRootViewGroup.findViewById(
                R.id.bnav_rg_cp_total_fullview_panel);
        mFullviewTV = (TextView) mRootViewGroup.findViewById(R.id.bnav_rg_cp_fullview);
        
        mContinueNavView = mRootViewGroup.findViewById(R.id.bnav_rg_sg_continue_nav);

        mTotalDistTV = (TextView) mRootViewGroup.findViewById(R.id.bnav_rg_cp_total_dist);
        mArriveTimeTV = (TextView) mRootViewGroup.findViewById(R.id.bnav_rg_cp_arrive_time);
        
        mLocView = (ImageView) mRootViewGroup.findViewById(R.id.bnav_rg_cp_loc);
        
        mRefreshRoadView = (ImageView) mRootViewGroup.findViewById(R.id.bnav_rg_cp_refresh_road);
        
        mZoominView = (ImageView) mRootViewGroup.findViewById(R.id.bnav_rg_cp_zoomin);
        
        mZoomoutView = (ImageView) mRootViewGroup.findViewById(R.id.bnav_rg_cp_zoomout);

        leftLine = mRootViewGroup.findViewById(R.id.line_left);
        
        mEmptyView = (ImageView) mRootViewGroup.findViewById(R.id.bnav_rg_cp_empty_poi);
       
        mUgcChangeRoadView = (ImageView) mRootViewGroup.findViewById(R.id.bnav_rg_cp_ugc_change_road);
        
        mAnologPanel = mRootViewGroup.findViewById(R.id.bnav_rg_cp_anolog_navi_panel);
        mAnologControlIcon = (ImageView) mRootViewGroup.findViewById(R.id.bnav_rg_cp_anolog_control_icon);
        
        //截获touch事件
        if (mControlBottomPanelView != null) {
            // Returning true consumes every touch on the bottom panel, so taps on its empty areas
            // are not passed on to the views behind it.
            mControlBottomPanelView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        
        // Each click handler checks mSubViewListener for null, so clicks do nothing when the view
        // was built without a listener.
        mQuitView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mSubViewListener != null) {
                    mSubViewListener.onShowQuitNaviView();
                }                
            }
        });
        
        mMenuView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mSubViewListener != null) {
                    mSubViewListener.onMoreMenuAction();
                }
            }
        });
        
        if (mTotalFullviewPanel != null) {
            mTotalFullviewPanel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The statistics event is recorded only when a listener exists, and it is
                    // recorded before the fullview action is dispatched.
                    if (mSubViewListener != null) {
                        BNStatisticsManager.getInstance()
                                .onEvent(
                                        BNaviModuleManager.getContext(),
                                        "410279", "410279");
                        mSubViewListener.onFullviewAction();
                    }
                }
            });
        }  
        
        if (mContinueNavView != null) {
            mContinueNavView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mSubViewListener != null) {
                        // Continue-navigation goes through the generic onOtherAction path with
                        // action code 3, zero arguments and a null payload.
                        mSubViewListener.onOtherAction(3,
                                0, 0, null);
                    }
                }
            });
        }
        
        mLocView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mSubViewListener != null) {
                    mSubViewListener.onLocationAction();
                }
            }
        });
        
        mRefreshRoadView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mSubViewListener != null) {
                    mSubViewListener.onRefreshRoadAction();
                }
            }
        });
        
        mZoominView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mSubViewListener != null) {
                    mSubViewListener.onZoominAction();
                }
            }
        });
        
        mZoomoutView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mSubViewListener != null) {
                    mSubViewListener.onZoomoutAction();
                }
            }
        });
        
        mEmptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubViewListener != null) {
                    mSubViewListener.onEmptyPoiAction();
                }
            }
        });
        
        if (mAnologPanel != null) {
            mAnologPanel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mSubViewListener != null) {
                        // The playing flag is read from the model at click time, so the listener
                        // receives the current state, not the one the panel was drawn with.
                        mSubViewListener.onAnologControlAction(RGControlPanelModel.getInstance().isAnologPlaying());
                    }
                }
            });            
        }
        
        mUgcChangeRoadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubViewListener != null) {
                    mSubViewListener.onUgcChangeRoadAction();
                }
            }
        });
        
        // Initial sync: draw the current model state, then start with the manual area hidden until
        // a caller passes true to showManualOperateArea.
        updateDataByLastest();
        showManualOperateArea(false);
    }
    
    public void showLocView(boolean show) {
        if (mLocView != null) {
            mLocView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * Computes one base visibility for the zoom buttons and divider; refresh-road, empty-POI and
     * UGC buttons each add their own conditions on top of it. Example: show=true but pRGLocateMode
     * is 2, so every manual button and the divider end up GONE.
     */
    public void showManualOperateArea(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        
        if (BNavConfig.pRGLocateMode == 2) {
            visibility = View.GONE;
        }
        if (mRefreshRoadView != null) {
            // The route-plan model is fetched by name from NaviDataEngine; only its avoid-traffic
            // label is used here.
            RoutePlanModel mRoutePlanModel = (RoutePlanModel) NaviDataEngine
            .getInstance().getModel("RoutePlanModel");
            LogUtil.e("Map", "mRefreshRoadView. BNRoutePlaner.getInstance().getEngineCalcRouteNetMode() = "
                    + BNRoutePlaner.getInstance().getEngineCalcRouteNetMode());
            // Refresh-road is shown only when the area is visible, the network is available,
            // avoid-traffic is wanted by preference or label, and the engine net mode is 1 or 3.
            // Example: network up and preference set but mode 2, so the button is GONE.
            if (visibility == View.VISIBLE
                        && NetworkUtils.isNetworkAvailable(mContext)
                        && (BNRoutePlaner.getInstance().hasAvoidTrafficPreference() || mRoutePlanModel.isAvoidTrafficLable())) {
                    if (BNRoutePlaner.getInstance().getEngineCalcRouteNetMode() == 1
                            || BNRoutePlaner.getInstance().getEngineCalcRouteNetMode() == 3)  {
                        mRefreshRoadView.setVisibility(View.VISIBLE);
                    } else {
                        mRefreshRoadView.setVisibility(View.GONE);
                    }
                } else {
                    mRefreshRoadView.setVisibility(View.GONE);
                }
        }
        if (mZoominView != null) {
            mZoominView.setVisibility(visibility);
        }
        if (mZoomoutView != null) {
            mZoomoutView.setVisibility(visibility);
        }
        
        if (leftLine != null) {
            leftLine.setVisibility(visibility);
        }
        
        // The empty-POI button additionally requires route search mode; updateZoomViewState also
        // hides it once that mode ends.
        if (mEmptyView != null) {
            if (visibility == View.VISIBLE && RGRouteSearchModel.getInstance().isRouteSearchMode()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }
        if (mUgcChangeRoadView != null) {
            LogUtil.e("Map", "mRefreshRoadView. BNRoutePlaner.getInstance().getEngineCalcRouteNetMode() = "
                    + BNRoutePlaner.getInstance().getEngineCalcRouteNetMode() + "  "
                    + "RGAssistGuideModel.getInstance().getCurCarSpeedInt() "
                    + RGAssistGuideModel.getInstance().getCurCarSpeedInt());
            // UGC change-road needs offline data for the current city, a speed of at most 36 and
            // engine net mode 0 or 2. Since refresh-road needs mode 1 or 3, the two buttons are
            // never visible together.
            if (visibility == View.VISIBLE
                    && GeoLocateModel.getInstance().hasCurLocationCityOfflineData()
                    && RGAssistGuideModel.getInstance().getCurCarSpeedInt() <= 36
                    && (BNRoutePlaner.getInstance().getEngineCalcRouteNetMode() == 0
                    || BNRoutePlaner.getInstance().getEngineCalcRouteNetMode() == 2)
                    ) {
                // This event is recorded on every call that leaves the button visible, including
                // repeated calls while it was already showing.
                BNStatisticsManager.getInstance().onEvent(BNaviModuleManager
                                .getContext(), "410374", "410374");
                mUgcChangeRoadView.setVisibility(View.VISIBLE);
            } else {
                mUgcChangeRoadView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Only update type 2 refreshes anything; a null bundle returns early, and a missing key reads
     * as 0, which falls to the default branch and does nothing.
     */
    @Override
    public void updateData(Bundle data) {
        if (data == null) {
            return;
        }

        int updateType = data.getInt("updatetype");
        switch (updateType) {
        case 2:
            // Both labels must exist before either is written, so they are always updated as a
            // pair.
            if (mTotalDistTV != null && mArriveTimeTV != null) {
                mTotalDistTV.setText(RGSimpleGuideModel.getInstance().getTotalRemainDistString());
                mArriveTimeTV.setText(RGSimpleGuideModel.getInstance().getArriveTimeString());
            }
            break;
        default:
            break;
        }
    }

    /**
     * Same refresh as update type 2, for callers that have no bundle.
     */
    public void updateTotalRemainInfo() {
        if (mTotalDistTV != null && mArriveTimeTV != null) {
            mTotalDistTV.setText(RGSimpleGuideModel.getInstance().getTotalRemainDistString());
            mArriveTimeTV.setText(RGSimpleGuideModel.getInstance().getArriveTimeString());
        }
    }
    
    /**
     * Re-pulls all panel state from the models, for use after construction or whenever the cached
     * widgets may be stale.
     */
    public void updateDataByLastest() {
        //剩余dist/time
        updateTotalRemainInfo();
        //定位按钮
        updateLocateStatus(RGControlPanelModel.getInstance().getLocateStatus());
        //全览按钮
        updateFullviewState(RGControlPanelModel.getInstance().getFullviewState());
        //模拟导航
        switchAnologNaviControlState(!RGControlPanelModel.getInstance().isAnologPlaying());
    }
    
    /**
     * Mode 1, 2 or 3 picks one of three icons and enables the button; any other value only
     * disables it, leaving the previous icon in place.
     */
    public void updateLocateStatus(int locMode) {
        if (mLocView != null) {
            if (1 == locMode) {
                mLocView.setImageDrawable(
                        BNStyleManager.getRealDrawable(
                        R.drawable.nsdk_drawable_rg_ic_car3d));
                mLocView.setEnabled(true);
            } else if (2 == locMode) {
                mLocView.setImageDrawable(
                        BNStyleManager.getRealDrawable(
                        R.drawable.nsdk_drawable_rg_ic_north2d));
                mLocView.setEnabled(true);
            } else if (3 == locMode) {
                mLocView.setImageDrawable(
                        BNStyleManager.getRealDrawable(
                        R.drawable.nsdk_drawable_rg_ic_locate_car_point));
                mLocView.setEnabled(true);
            } else {
                mLocView.setEnabled(false);
            }
        }
    }
    
    /**
     * Enables zoom buttons from the current map level, with 3 and 20 as the bounds. Example: level
     * 3 disables zoom-out only, level 20 disables zoom-in only, and level 10 enables both.
     */
    public void updateZoomViewState() {
        int level = NMapControlProxy.getInstance().getZoomLevel();
        LogUtil.e("Map",
                "updateZoomButton. level = " + level);
        if (level <= 3) {
            zoomInEnabled(true);
            zoomOutEnabled(false);
        } else if (level >= 20) {
            zoomInEnabled(false);
            zoomOutEnabled(true);
        } else {
            zoomInEnabled(true);
            zoomOutEnabled(true);
        }
        // Cleans up an empty-POI button left visible after route search mode has ended, because
        // showManualOperateArea may not run again until later.
        if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE && !RGRouteSearchModel.getInstance().isRouteSearchMode()) {
            mEmptyView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Does nothing when pRGLocateMode is 2. In landscape the fullview panel is always shown; in
     * portrait, fb=true hides it and shows continue-navigation instead, so only one of the two is
     * visible.
     */
    public void updateFullviewState(boolean fb) {
        if (BNavConfig.pRGLocateMode != 2) {
            if (mTotalFullviewPanel != null) {
                if (Configuration.ORIENTATION_LANDSCAPE 
                        == RGViewController.getInstance().getOrientation()) {
                    mTotalFullviewPanel.setVisibility(View.VISIBLE);
                } else {
                    mTotalFullviewPanel.setVisibility(fb ? View.GONE : View.VISIBLE);
                }
            }
            if (mContinueNavView != null) {
                mContinueNavView.setVisibility(fb ? View.VISIBLE : View.GONE);
            }
        }
        
    }
    
    private void zoomInEnabled(boolean bEnable) {
        if (mZoominView != null) {
            mZoominView.setEnabled(bEnable);
        }
    }
    
    private void zoomOutEnabled(boolean bEnable) {
        if (mZoomoutView != null) {
            mZoomoutView.setEnabled(bEnable);
        }
    }
    
    /**
     * Showing the anolog panel hides the menu and continue-navigation, and hides the fullview
     * panel only in portrait. Hiding the anolog panel restores the menu and reapplies the fullview
     * state.
     */
    public void showAnologNavi(boolean show) {
        if (mAnologPanel != null) {
            mAnologPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (show) {
            if (mMenuView != null) {
                mMenuView.setVisibility(View.GONE);
            }
            if (mContinueNavView != null) {
                mContinueNavView.setVisibility(View.GONE);
            }
            if (mTotalFullviewPanel != null && Configuration.ORIENTATION_PORTRAIT == RGViewController.getInstance().getOrientation()) {
                mTotalFullviewPanel.setVisibility(View.GONE);
            }
        } else {
            if (mMenuView != null) {
                mMenuView.setVisibility(View.VISIBLE);
                // The fullview state is reapplied because the show branch may have hidden both
                // fullview views. It is skipped if the menu view is null, and updateFullviewState
                // itself does nothing when pRGLocateMode is 2.
                updateFullviewState(RGControlPanelModel.getInstance().getFullviewState());
            }
        }
       
    }
    
    /**
     * showPlay=true sets the play icon and false sets pause; updateDataByLastest passes the
     * negated playing flag, so a stopped run shows play.
     */
    public void switchAnologNaviControlState(boolean showPlay) {
        if (showPlay) {
            if (mAnologControlIcon != null) {
                mAnologControlIcon.setImageDrawable(
                        BNStyleManager.getRealDrawable(
                        R.drawable.nsdk_drawable_anolog_play));
            }
        } else {
            if (mAnologControlIcon != null) {
                mAnologControlIcon.setImageDrawable(
                        BNStyleManager.getRealDrawable(
                        R.drawable.nsdk_drawable_anolog_pause));
            }
        }
    }

    /**
     * After the base show, the bottom strip is made visible, and the anolog panel too when
     * pRGLocateMode is 2.
     */
    @Override
    public void show() {
        super.show();
        if (BNavConfig.pRGLocateMode == 2) {
            showAnologNavi(true);
        }
        if (mControlBottomPanelView != null) {
            mControlBottomPanelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If any styled widget is missing, the method returns before any panel styling, leaving the
     * previous drawables in place.
     */
    @Override
    public void updateStyle(boolean isDay) {
        super.updateStyle(isDay);

        if (mLocView == null || mZoominView == null
                || mZoomoutView == null  || mRefreshRoadView == null
                || mUgcChangeRoadView == null
                || mControlBottomPanelView == null
                || mQuitView == null || mMenuView == null
                || mAnologControlIcon == null
                || mEmptyView == null
                || leftLine == null) {
            return;
        }
        
        // The anolog icon is redrawn from the model flag, which matches what
        // switchAnologNaviControlState would pick for the current state.
        if (!RGControlPanelModel.getInstance().isAnologPlaying()) {
            if (mAnologControlIcon != null) {
                mAnologControlIcon.setImageDrawable(
                        BNStyleManager.getRealDrawable(
                        R.drawable.nsdk_drawable_anolog_play));
            }
        } else {
            if (mAnologControlIcon != null) {
                mAnologControlIcon.setImageDrawable(
                        BNStyleManager.getRealDrawable(
                        R.drawable.nsdk_drawable_anolog_pause));
            }
        }

        mLocView.setBackgroundDrawable(
                BNStyleManager.getRealDrawable(
                R.drawable.nsdk_drawable_common_btn_bg));
        // The locate icon comes from the current locate mode, so the mode mapping is rerun after
        // its background is replaced.
        updateLocateStatus(RGControlPanelModel.getInstance().getLocateStatus());
        
        mRefreshRoadView.setBackgroundDrawable(
                BNStyleManager.getRealDrawable(
                R.drawable.nsdk_drawable_common_btn_bg));
        mRefreshRoadView.setImageDrawable(
                BNStyleManager.getRealDrawable(
                R.drawable.nsdk_drawable_common_ic_avoid_traffic_refresh));
        
        mZoominView.setBackgroundDrawable(
                BNStyleManager.getRealDrawable(
                R.drawable.nsdk_drawable_common_bg_prj_card_top_selector));
        mZoominView.setImageDrawable(
                BNStyleManager.getRealDrawable(
                R.drawable.nsdk_drawable_common_zoom_in));
        
        mZoomoutView.setBackgroundDrawable(
                BNStyleManager.getRealDrawable(
                R.drawable.nsdk_drawable_common_bg_prj_card_bottom_selector));
        mZoomoutView.setImageDrawable(
                BNStyleManager.getRealDrawable(
                R.drawable.nsdk_drawable_common_zoom_out));
        leftLine.setBackgroundColor(BNStyleManager.getColor(R.color.cl_bg_b));
        
        mEmptyView.setBackgroundDrawable(
                BNStyleManager.getRealDrawable(
                R.drawable.nsdk_drawable_common_btn_bg));
        mEmptyView.setImageDrawable(
                BNStyleManager.getRealDrawable(
                R.drawable.nsdk_drawable_common_empty_poi));
        
        mUgcChangeRoadView.setBackgroundDrawable(
                BNStyleManager.getRealDrawable(
                R.drawable.nsdk_drawable_common_btn_bg));
        mUgcChangeRoadView.setImageDrawable(
                BNStyleManager.getRealDrawable(
                R.drawable.nsdk_drawable_common_ic_ugc_road));
        // The portrait styling needs both the controller orientation and the bottom panel's tag to
        // be "portrait"; otherwise the else branch styles the panel for the other layout.
        if (Configuration.ORIENTATION_PORTRAIT == RGViewController.getInstance().getOrientation()
                && "portrait".equalsIgnoreCase((String) mControlBottomPanelView.getTag())) {
            
            mControlBottomPanelView.setBackgroundColor(
                    BNStyleManager.getColor(R.color.nsdk_rg_cp_bottom_panel));
            if (mFullviewTV != null) {
                mFullviewTV.setTextColor(
                        BNStyleManager.getColor(R.color.nsdk_rg_cp_fullview_text));
            }
            if (mTotalDistTV != null) {
                mTotalDistTV.setTextColor(
                        BNStyleManager.getColor(R.color.nsdk_rg_cp_total_dist_time_text));
                mArriveTimeTV.setTextColor(
                        BNStyleManager.getColor(R.color.nsdk_rg_cp_total_dist_time_text));
            }
            
            // In the portrait branch the quit and menu buttons use getDrawable images and their
            // backgrounds are cleared.
            mQuitView.setImageDrawable(
                    BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_btn_quit_selector));
            mQuitView.setBackgroundDrawable(null);
            mMenuView.setImageDrawable(
                    BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_btn_menu_selector));
            mMenuView.setBackgroundDrawable(null);
        } else {
            // In the non-portrait branch, getRealDrawable images are used and the anolog panel
            // receives the common button background.
            if (mAnologPanel != null) {
                mAnologPanel.setBackgroundDrawable(
                        BNStyleManager.getRealDrawable(
                        R.drawable.nsdk_drawable_common_btn_bg));
            }
            
            mQuitView.setImageDrawable(
                    BNStyleManager.getRealDrawable(
                    R.drawable.nsdk_drawable_common_btn_quit_selector));
            // The background is replaced only when the button already has one, so a button laid
            // out without a background stays bare.
            if (mQuitView.getBackground() != null)
                mQuitView.setBackgroundDrawable(
                        BNStyleManager.getRealDrawable(
                        R.drawable.nsdk_drawable_common_btn_bg));
            mMenuView.setImageDrawable(
                    BNStyleManager.getRealDrawable(
                    R.drawable.nsdk_drawable_common_btn_menu_selector));
            if (mMenuView.getBackground() != null)
                mMenuView.setBackgroundDrawable(
                        BNStyleManager.getRealDrawable(
                        R.drawable.nsdk_drawable_common_btn_bg));
        }
    }
    
    /**
     * Hiding collapses the bottom strip, the manual buttons and the locate button; show() restores
     * only the bottom strip, so callers must bring the other buttons back themselves.
     */
    @Override
    public void hide() {
        super.hide();
        if (mControlBottomPanelView != null) {
            mControlBottomPanelView.setVisibility(View.GONE);
        }
        showManualOperateArea(false);
        showLocView(false);
    }
    
    /**
     * INVISIBLE keeps the menu's layout space, unlike GONE. The call is skipped when pRGLocateMode
     * is 2, where showAnologNavi controls the menu instead.
     */
    public void hideSettingEntrance(){
        if (mMenuView != null && BNavConfig.pRGLocateMode != 2) {
            LogUtil.e("navdev", "hideSettingEntrance");
            mMenuView.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Mirrors hideSettingEntrance under the same pRGLocateMode guard.
     */
    public void showSettingEntrance(){
        if (mMenuView != null && BNavConfig.pRGLocateMode != 2) {
            LogUtil.e("navdev", "showSettingEntrance");
            mMenuView.setVisibility(View.VISIBLE);
        }
    }
}

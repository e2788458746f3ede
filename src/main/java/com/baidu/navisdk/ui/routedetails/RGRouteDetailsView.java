package com.baidu.navisdk.ui.routedetails;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.jni.nativeif.JNIGuidanceControl;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.RoutePlanOutlineItem;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.navisdk.model.datastruct.SearchParkPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMRouteItemView;
import com.baidu.navisdk.ui.routeguide.model.RGParkPointModel;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.ui.routeguide.subview.RGBaseView;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtilsNonStatic;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.RouteDetailLayout;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.statistic.NaviStatItem;
import com.baidu.navisdk.util.statistic.RoutePlanStatItem;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * 概览页面
 *
 */
public class RGRouteDetailsView extends RGBaseView {
    private static final String TAG = "RoutePlan";
    /**
     * Milliseconds the one-off guide text stays visible; setupAvoidInfo posts mGuideTextGone with
     * this delay right after showing the text.
     */
    private static final int GUIDE_SHOW_TIME = 5000;
    private Activity mActivity = null;
    /**
     * Current park detail card, or null when none was built; showParkDetail replaces it on each
     * call, and it is set to null when back closes the card or a successful replan clears park
     * state.
     */
    private ParkDetailView mParkDetailView = null;
    /**
     * Receives page jumps, navigation starts, side panel hints and update codes; the call sites
     * check it for null, so with no listener those actions do nothing.
     */
    private IBNRouteDetailsListener mBNRouteDetailsListener = null;
    /**
     * Shared statistics singleton that counts route switches and holds timing; initData stamps the
     * start time and statistics() stamps the end time and sends the event.
     */
    private RoutePlanStatItem mStatItem;

    //startNavi变量
    private static final int NAVI_COUNT_DOWN_TIME = 10;
    /**
     * The running countdown, or null after cancleCountDownTask; a cancelled task is replaced
     * rather than restarted, because an AsyncTask instance can be executed only once.
     */
    private NaviCountDownTask mCountDownTask;
    /**
     * Set by startNaviCountDown and cleared by cancleCountDownTask; while it is false
     * cancleCountDownTask returns at once, so the many touch and click handlers that cancel the
     * countdown cost almost nothing after the first cancel.
     */
    private boolean mIsCountDowning;
    /**
     * Lets startNaviCountDown create a task only on the first call; it is cleared after that call
     * and set again when a replan succeeds, so the new routes get a fresh countdown while later
     * calls only cancel a running one.
     */
    private boolean mIsFisrtCountDown = true;

    //数据变量
    private RoutePlanModel mRoutePlanModel = null;
    //缓存的算路结果概要信息列表
    private ArrayList<RoutePlanOutlineItem> mRoutePlanOutlineItemList;
    //当前选中的路线
    private int mCurrentRouteIndex = 0;

    //页面变量
    private boolean mIsDetailOpen = false;
    /**
     * True while the node browser from setupRouteNodeBrowser is on screen; onBackPressed and the
     * browser's back and close handlers clear it before rebuilding, so the rebuild does not reopen
     * the browser.
     */
    private boolean mIsNodeBrowse = false;
    /**
     * When true the panel compares routes against the running guidance: outline times show a
     * difference, the countdown and the park button are suppressed, the preference button is
     * hidden, and starting navigation calls onSwitchOtherRoute instead of onStartRealNavi.
     */
    private boolean mIsSeeOtherRoute = false;
    /**
     * Blocks route selection by map taps while park views own the map; showParkDetail and
     * focusParkMap set it, and onUpdateOrientation and initRouteDetailMapDisplayOnce reset it to
     * false.
     */
    private boolean mForbidRouteMapClick = false;
    /**
     * Tracks whether the map is currently fitted to park points, so the park button's click
     * toggles between that view and the route view.
     */
    private boolean mIsParkPoiFocus = false;
    /**
     * Remembers that park points were shown, so onUpdateOrientation can bring the park button back
     * after a rebuild; a successful replan clears it.
     */
    private boolean mHasParkPoi = false;
    /**
     * Set by showRouteDetail when the chosen route has lights or tolls; closing the detail panel
     * reads it to decide whether the compact light and toll row comes back.
     */
    private boolean mIsNewFeeSHow = false;
    /**
     * Cached configuration orientation; several methods refresh it from the activity before
     * choosing a portrait or landscape layout, margin or drawable.
     */
    private int mOrientation;

    //偏好列表变量
    PreferenceAdapter mPreferenceAdpter;
    /**
     * Bit mask of route preferences being edited; a PreferenceAdapter row shows checked when its
     * id shares a bit with this mask, and reCalcRouteByPreference sends the mask to the planner.
     */
    private int mCalcPreference;
    /**
     * Compared with mCalcPreference so that closing the preference panel replans only when the
     * edited mask differs from it.
     */
    private int mResultPreference;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    //动画标志位
    private boolean hasplayAnimation = false;
    /**
     * Slide-in animation of the park button, kept in a field so hideParkButton can cancel it
     * before hiding the button.
     */
    TranslateAnimation anim;

    /**
     * Posted by the constructor to run twelve seconds later on the main thread, where it resumes
     * the map controller; destory removes it if the view is torn down before then.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            LogUtil.e("WandaDebug", "BNMapObserver.EventMapView.EVENT_CLICKED_END_LAYER onResume");
            BNMapController.getInstance().onResume();
        }
    };

    /**
     * Hides the guide text again; setupAvoidInfo schedules it on mRPHandler after showing the
     * text, and the null check covers a rebuild that left no guide view.
     */
    private Runnable mGuideTextGone = new Runnable() {

        @Override
        public void run() {
            if (mGuideText != null) {
                mGuideText.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Main-thread handler that onShow registers with the planner as a route result handler and
     * onHide removes; the constructor also uses it to post the delayed map resume.
     */
    private Handler mRPHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4: // 重新算路完成
                    LogUtil.e(TAG, "onRoutePlanSuccess");
                    // Park detail and park points are cleared before the rebuild; mHasParkPoi is
                    // cleared only after onUpdateOrientation, which may still show the park
                    // button, so hideParkButton right after removes it again.
                    clearParkDetailAfterReCalc();
                    onUpdateOrientation(mOrientation);
                    mHasParkPoi = false;
                    hideParkButton();
                    // Re-arming the first-start flag lets startNaviCountDown run a new countdown
                    // for the new routes instead of only cancelling.
                    mIsFisrtCountDown = true;
                    startNaviCountDown(NAVI_COUNT_DOWN_TIME);

                    if (mBNRouteDetailsListener != null) {
                        mBNRouteDetailsListener.onUpdate(2, 0, 0, null);
                    }
                    break;

                case 32: // 取消算路
                    LogUtil.e(TAG, "onRoutePlanCanceled");
                    // Both cancellation and failure leave the page through backToHome, which jumps
                    // with code 2 when a listener is set.
                    backToHome(null);
                    break;

                case 7: // 重新算路失败
                    LogUtil.e(TAG, "onRoutePlanFail");
                    backToHome(null);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Map event observer registered in onShow and removed in onHide; only events of type 1 are
     * handled, and each handled branch treats arg as a MapItem.
     */
    private BNMapObserver mBNMapObserver = new BNMapObserver() {

        @Override
        public void update(BNSubject subject, int type, int event, Object arg) {
            if (1 == type) {
                switch (event) {
                    // Shows the tapped item's title, id and coordinates as a debug toast; this
                    // branch needs a non-null MapItem and mActivity set.
                    case 513:
                        MapItem mapItem = (MapItem) arg;
                        LogUtil.e("wywy", "BNMapObserver.EventMapView.EVENT_CLICKED_END_LAYER item= " + mapItem.mTitle + "; " + mapItem.mItemID
                                + " ;" + mapItem.mLatitude + " ;" + mapItem.mLongitude);
                        TipTool.onCreateDebugToast(mActivity.getApplicationContext(), mapItem.mTitle + "; " + mapItem.mItemID
                                + " ;" + mapItem.mLatitude + " ;" + mapItem.mLongitude);
                        break;
                    case 278: {
                        // Map route taps are ignored while park views forbid route selection from
                        // the map.
                        if (!mForbidRouteMapClick) {
                            MapItem routeMapItem = (MapItem) arg;
                            boolean cindex = false;
                            // The tapped item's id becomes the route index for the model, the
                            // planner and the outline items.
                            int chooseIndex = routeMapItem.mItemID;
                            if (mCurrentRouteIndex == chooseIndex) {
                                // Records whether the tap hit the route that was already selected,
                                // so the item animation below plays only when the selection really
                                // changes.
                                cindex = true;
                            }
                            mCurrentRouteIndex = chooseIndex;
                            mRoutePlanModel.setCurIndex(chooseIndex);
                            // Any route change by map tap stops the automatic start countdown.
                            cancleCountDownTask();

                            for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                                itemView.unfocusItem();
                            }
                            if (mViewList != null && chooseIndex >= 0 && chooseIndex < mViewList.size()) {
                                RGRouteDetailsOutlineItemView itemView = mViewList.get(chooseIndex);
                                itemView.focusItem();
                            }

                            setupAvoidInfo(chooseIndex);

                            BNRoutePlaner.getInstance().selectRoute(chooseIndex);
                            // Map layer 13 is refreshed right after the planner selection changes;
                            // every selection path in this class pairs these two calls.
                            BNMapController.getInstance().updateLayer(13);

                            updateIndicator(mCurrentRouteIndex);
                            updateLightTollOil(mCurrentRouteIndex);
                            if (!cindex) {
                                mViewList.get(chooseIndex).startAnimation();
                            }
                        }
                        break;
                    }
                    case 265:
                        // Taps on park points go to handleClickPoiBkgLayer, which debounces them
                        // and then opens or updates the park detail card.
                        handleClickPoiBkgLayer((MapItem) arg);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Built in initViews and fed only by touches on the locker handle, where a tap or a fling
     * toggles the detail panel.
     */
    private GestureDetector mGestureDetector;
    private ListView mPreferenceLV;
    private RelativeLayout mPreferenceLayout;
    private RoutePlanPreferenceDialog mPrefDialog;
    private LinearLayout mRouteDetailLL;
    private LinearLayout mRouteDetailInnerLL;
    private LinearLayout mStartNaviLL;
    private RelativeLayout mDrivingTimeViewRL;

    private View mSeparateLine;

    //算路结果概要信息
    private LinearLayout mRouteOutlineLL;
    /**
     * One outline item view per route in route index order; setupRouteOutline rebuilds it, and
     * mCurrentRouteIndex indexes into it throughout the class.
     */
    ArrayList<RGRouteDetailsOutlineItemView> mViewList;
    /**
     * Node browser view created on each setupRouteNodeBrowser call; onUpdateOrientation reads its
     * showing item so the browser reopens at the same node after a rebuild.
     */
    private RGMMRouteItemView mRouteItemView;
    /**
     * Recreated by showRouteDetail whenever the planner returns drive info for the chosen route,
     * and added as the only child of the drive time area.
     */
    private DrivingTimeView mDrivingTimeView;
    /**
     * The plain fields are written only by showRouteDetail inside the open panel; the New fields
     * are written by both showRouteDetail and updateLightTollOilUI and form the compact row.
     */
    private TextView mTollTv, mLights, mTollTvNew, mLightsNew;
    private LinearLayout mRLLigtsFeesNew;

    private TextView mViaTv, mViaTitle;
    private TextView mStartNaviTextView;
    private RelativeLayout mAnalogNaviRL;
    private LinearLayout mStartNaviLLInner;
    private RelativeLayout mRouteNodeBrowserRL;

    private ViewGroup mGroupView;
    private RouteDetailLayout mRouteNodeView;
    private LinearLayout mRouteNodeLL;
    private RelativeLayout mRouteAvoidLL;
    //规避提示
    private TextView mRouteAvoidTv;
    //关闭规避提示
    private ImageView mAvoidCloseIv;
    //规避提示是否显示
    private boolean mAvoidShowFlag;
    /**
     * Drag handle whose touches all go to the gesture detector; its background arrow changes with
     * orientation and with the open state of the detail panel.
     */
    private View mLocker;

    private RelativeLayout mRLPreference;
    private ImageView mBtnBack, mBtnClosePreference;
    private ImageView mBtnOpenPreference;
    private RelativeLayout mRLStartNaviParent;

    private TextView mTvInnerStartNavi, mTvInnerAnalogStartNavi;
    private FrameLayout mMapControlPanelParent;
    private View mPanelLine;
    private View mRouteSeparateSpace;
    private TextView mGuideText;
    private View mDrivingDividerLine;
    /**
     * Looked up only by showParkButton, so it stays null until park points were shown at least
     * once.
     */
    private View mParkFocuseBtn;

    /**
     * Adapter for preference rows that pairs each id with a display name by position; getCount
     * uses the id array's length while getItem indexes the name array, so both arrays need the
     * same length.
     */
    private class PreferenceAdapter extends BaseAdapter {
        private int[] mIdArray;
        private String[] mNameArray;

        public PreferenceAdapter(int[] idArray, String[] nameArrar) {
            mIdArray = idArray;
            mNameArray = nameArrar;
        }

        @Override
        public int getCount() {
            return mIdArray.length;
        }

        @Override
        public Object getItem(int position) {
            return mNameArray[position];
        }

        @Override
        public long getItemId(int position) {
            return mIdArray[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View itemView = JarUtils.inflate(mActivity, R.layout.nsdk_layout_rd_preference_list_item, null);
            TextView tv = (TextView) itemView.findViewById(R.id.tv_preference);
            CheckBox cb = (CheckBox) itemView.findViewById(R.id.cb_preference);
            String show = (String) getItem(position);
            tv.setText(show);

            // A row is checked when its id shares any bit with the mask: id 8 with mask 10 gives
            // 8, which is nonzero, so the row is checked and focus colored; id 4 with mask 10
            // gives 0 and stays unchecked.
            int check = ((int) getItemId(position)) & mCalcPreference;
            if (check != 0) {
                tv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_preference_focus));
                cb.setChecked(true);
            } else {
                tv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_preference_unfocus));
                cb.setChecked(false);
            }
            return itemView;
        }

    }


    /**
     * Counts down seconds on a background thread, publishing each remaining value to the start
     * label on the main thread, and starts real navigation when the count ends without a cancel.
     */
    private class NaviCountDownTask extends AsyncTask<Integer, Integer, Void> {

        @Override
        protected Void doInBackground(Integer... seconds) {
            int count = seconds[0];
            // With 10 it publishes 10, 9 and so on down to 1, sleeping one second after each, so
            // navigation starts about ten seconds after execute; a start value of zero or less
            // skips the loop and finishes at once.
            for (; count > 0 && !isCancelled(); count--) {
                publishProgress(count);
                // cancel(true) interrupts this sleep; the exception is swallowed and the loop's
                // isCancelled check then ends the count.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... seconds) {// 更新UI操作
            if (mStartNaviTextView != null && mActivity != null) {
                // Formats the remaining seconds into the start label; runs on the main thread
                // because it comes from publishProgress.
                mStartNaviTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_start_navi_count_down, seconds[0]));
            }
        }

        // 结束时候执行的操作
        @Override
        protected void onPostExecute(Void result) {
            // Navigation starts on whichever route is selected when the count ends, only when the
            // task was not cancelled.
            if (!isCancelled() && mActivity != null) {
                startRealNavi();
            }
        }

        /**
         * Clears the label before cancelling with interruption, so the sleeping loop wakes and
         * stops without publishing another value.
         */
        public void cancelCountDown() {
            if (mStartNaviTextView != null && mActivity != null) {
                mStartNaviTextView.setText("");
            }
            cancel(true);
        }
    }


    /**
     * Inflates a root layout for the current orientation but binds no views; initViews, reached
     * through onUpdateOrientation, later clears and refills this same root with data and
     * listeners.
     */
    public RGRouteDetailsView(Activity activity, boolean isForRouteGuide) {
        mActivity = activity;
        mOrientation = activity.getResources().getConfiguration().orientation;
        initData();
        BNMapController.getInstance().setLayerMode(5);

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mGroupView = (ViewGroup) JarUtils.inflate(mActivity, R.layout.nsdk_layout_rd_route_detail_new, null);
        } else {
            mGroupView = (ViewGroup) JarUtils.inflate(mActivity, R.layout.nsdk_layout_rd_route_detail_new_land, null);
        }
        if (mRPHandler != null) {
            // The map resume runs twelve seconds later unless destory removes it first.
            mRPHandler.postDelayed(runnable, 12 * 1000);
        }

        BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                "410364", "410364");
    }

    /**
     * Looks up the shared route plan model by name and stamps the route switch start time that
     * statistics() later closes.
     */
    private void initData() {
        mRoutePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        mRoutePlanOutlineItemList = new ArrayList<RoutePlanOutlineItem>();

        mStatItem = RoutePlanStatItem.getInstance();
        mStatItem.mRouteSwitchStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Reinflates the layout into the existing root, rebinds view fields, rebuilds the route
     * outline and calls the countdown start; it returns the same mGroupView, so a caller holding
     * the root keeps a valid reference. The detail panel state resets to closed here.
     */
    private View initViews() {
        // Layer 13 is shown on every rebuild; showParkDetail hides it again when a park card is
        // open.
        BNMapController.getInstance().showLayer(13, true);
        mOrientation = mActivity.getResources().getConfiguration().orientation;
        mIsDetailOpen = false;
        if (mGroupView != null) {
            mGroupView.removeAllViews();
        }
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            JarUtils.inflate(mActivity, R.layout.nsdk_layout_rd_route_detail_new, mGroupView);
        } else {
            JarUtils.inflate(mActivity, R.layout.nsdk_layout_rd_route_detail_new_land, mGroupView);
        }
        // findView must run before setupRouteOutline and the countdown start, because both write
        // into the views it binds.
        findView();
        setupRouteOutline();
        startNaviCountDown(NAVI_COUNT_DOWN_TIME);
        hideParkButton();
        // Each rebuild creates a new detector with a new listener, matching the new locker view.
        mGestureDetector = new GestureDetector(mActivity, new MyOnGestureListener());
        return mGroupView;
    }


    public void onInitView() {

    }

    public View getRootView() {
        return mGroupView;
    }

    @Override
    public void updateData(Bundle bundle) {

    }

    /**
     * Rebinds every view field from the current layout; findViewById gives null for ids absent
     * from the layout, which is why later code checks most fields for null.
     */
    private void findView() {
        if (mGroupView != null) {
            mRouteDetailLL = (LinearLayout) mGroupView.findViewById(R.id.ll_route_detail);
            mRouteDetailInnerLL = (LinearLayout) mGroupView.findViewById(R.id.ll_route_detail_inner);
            mRouteOutlineLL = (LinearLayout) mGroupView.findViewById(R.id.ll_route_outline);
            mStartNaviLL = (LinearLayout) mGroupView.findViewById(R.id.ll_start_navi);
            mDrivingTimeViewRL = (RelativeLayout) mGroupView.findViewById(R.id.rl_driving_time_view);
            mSeparateLine = mGroupView.findViewById(R.id.route_separate_line);
            mRouteSeparateSpace = mGroupView.findViewById(R.id.route_separate_space);
            mRouteNodeLL = (LinearLayout) mGroupView.findViewById(R.id.ll_route_node_list);
            mRouteAvoidLL = (RelativeLayout) mGroupView.findViewById(R.id.rl_avoid_info);

            mViaTv = (TextView) mGroupView.findViewById(R.id.tv_via);
            mViaTitle = (TextView) mGroupView.findViewById(R.id.tv_via_title);
            mTollTv = (TextView) mGroupView.findViewById(R.id.tv_toll);
            mLights = (TextView) mGroupView.findViewById(R.id.tv_lights);
            mTollTvNew = (TextView) mGroupView.findViewById(R.id.tv_toll_new);
            mLightsNew = (TextView) mGroupView.findViewById(R.id.tv_lights_new);

            mBtnBack = (ImageView) mGroupView.findViewById(R.id.left_imageview);
            mBtnOpenPreference = (ImageView) mGroupView.findViewById(R.id.right_imageview);
            // The preference button is hidden when comparing routes against the running guidance.
            if (mIsSeeOtherRoute && mBtnOpenPreference != null) {
                mBtnOpenPreference.setVisibility(View.GONE);
            }
            mDrivingDividerLine = mGroupView.findViewById(R.id.driving_time_divider_line);
            //规避提示
            mRouteAvoidTv = (TextView) mGroupView.findViewById(R.id.tv_avoid_info);
            //关闭规避提示
            mAvoidCloseIv = (ImageView) mGroupView.findViewById(R.id.iv_close_avoid);
            mStartNaviTextView = (TextView) mGroupView.findViewById(R.id.tv_start_navi);
            mStartNaviLLInner = (LinearLayout) mGroupView.findViewById(R.id.ll_start_navi_inner);
            mRouteNodeBrowserRL = (RelativeLayout) mGroupView.findViewById(R.id.rl_route_node_browser_bar);
            mLocker = mGroupView.findViewById(R.id.ll_route_locker);
            mPreferenceLayout = (RelativeLayout) mGroupView.findViewById(R.id.preference_list_layout);
            mRLLigtsFeesNew = (LinearLayout) mGroupView.findViewById(R.id.ll_route_info_ligts_fees_new);
            mTvInnerStartNavi = (TextView) mGroupView.findViewById(R.id.tv_start_navi_inner);
            mTvInnerAnalogStartNavi = (TextView) mGroupView.findViewById(R.id.tv_analog_start_navi_inner);
            mMapControlPanelParent = (FrameLayout) mGroupView.findViewById(R.id.map_control_panel_parent);
            mGuideText = (TextView) mGroupView.findViewById(R.id.guide_text);

            // Only looked up in portrait; in landscape the field keeps whatever it held before.
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mRLStartNaviParent = (RelativeLayout) mGroupView.findViewById(R.id.rl_start_navi_parent);
            }
        }
    }

    /**
     * Attaches click and touch handlers to the views bound by findView, so it must follow
     * initViews on every rebuild; the old views and their handlers are discarded with the old
     * layout. Most navigation buttons are debounced and cancel the countdown before acting.
     */
    private void setListner() {
        if (mStartNaviLL != null) {
            mStartNaviLL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                        BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                                "410272", "410272");

                        // Cancelling first stops the countdown task from starting navigation a
                        // second time after the manual start.
                        cancleCountDownTask();
                        startRealNavi();
                    }
                }
            });
        }

        if (mTvInnerStartNavi != null) {
            mTvInnerStartNavi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                        BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                                "410272", "410272");

                        cancleCountDownTask();
                        startRealNavi();
                    }
                }
            });
        }

        if (mTvInnerAnalogStartNavi != null) {
            mTvInnerAnalogStartNavi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                        BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                                "410270", "410270");

                        cancleCountDownTask();
                        // This button calls startNavi(true) instead of startRealNavi, after the
                        // same debounce and countdown cancel.
                        startNavi(true);
                    }
                }
            });
        }

        if (mBtnBack != null) {
            mBtnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ForbidDaulClickUtils.isFastDoubleClick()) {

                        BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                                "410268", "410268");

                        cancleCountDownTask();

                        // The back button goes through the same priority chain as the system back
                        // key.
                        onBackPressed();
                    }
                }
            });
        }

        if (mBtnOpenPreference != null) {
            mBtnOpenPreference.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                            "410269", "410269");

                    cancleCountDownTask();
                    if (mRLPreference != null) {
                        mRLPreference.setVisibility(View.VISIBLE);
                    }

                    // The preference dialog is created anew each time the panel opens.
                    setupPreferenceList();
                }
            });
        }

        if (mRLPreference != null) {
            // An empty click handler makes the preference panel absorb taps, so they do not reach
            // views beneath it.
            mRLPreference.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                }
            });
        }

        if (mBtnClosePreference != null) {
            mBtnClosePreference.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    cancleCountDownTask();
                    if (mRLPreference != null) {
                        mRLPreference.setVisibility(View.GONE);
                    }
                    // Closing the preference panel replans only when the edited mask differs from
                    // mResultPreference.
                    reCalcRouteByPreference();
                }
            });
        }

        if (mGroupView != null) {
            mGroupView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches that reach the root stop the countdown; returning false lets normal
                    // touch handling go on.
                    cancleCountDownTask();
                    return false;
                }
            });
        }

        if (mAvoidCloseIv != null) {
            mAvoidCloseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                        // Closing the tip marks the current route's outline item, and
                        // setupAvoidInfo skips items marked this way, so the tip stays closed for
                        // that route across later selections.
                        mRouteAvoidLL.setVisibility(View.GONE);
                        if (mRoutePlanOutlineItemList != null && mCurrentRouteIndex < mRoutePlanOutlineItemList.size()) {
                            mRoutePlanOutlineItemList.get(mCurrentRouteIndex).setTipsHasClosed(true);
                        }
                    }
                }
            });
        }

        if (mPreferenceLV != null) {
            mPreferenceLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CheckBox cb = (CheckBox) view.findViewById(R.id.cb_preference);
                    // The row's checkbox state decides whether the id bits are cleared or set, and
                    // notifyDataSetChanged redraws every row from the new mask, so conflicts
                    // cleared by setPreference show at once.
                    if (cb.isChecked()) {
                        clearPreference((int) id);
                    } else {
                        setPreference((int) id);
                    }

                    mPreferenceAdpter.notifyDataSetChanged();
                }
            });
        }

        if (mLocker != null) {
            mLocker.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent ev) {

                    // The handle consumes all its touches and leaves it to the gesture detector to
                    // recognise a tap or a fling.
                    mGestureDetector.onTouchEvent(ev);

                    return true;
                }
            });
        }

        if (mRLLigtsFeesNew != null) {
            // An empty click handler makes the compact row absorb taps.
            mRLLigtsFeesNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }

    @Override
    public void destory() {
        // Stops the pending map resume and the countdown; unregistering the handler and observer
        // is left to onHide.
        LogUtil.e(TAG, "destory======");
        if (mRPHandler != null) {
            mRPHandler.removeCallbacks(runnable);
        }
        cancleCountDownTask();
    }

    public void setIsSeeOtherRoute(boolean seeOther) {
        // Takes effect on the next rebuild, since findView, setupRouteOutline, startNaviCountDown
        // and the park methods read it.
        mIsSeeOtherRoute = seeOther;
    }

    /**
     * 设置概览面板事件监听器
     *
     * @param lis
     */
    public void setBNRouteDetailsListener(IBNRouteDetailsListener lis) {
        mBNRouteDetailsListener = lis;
    }

    /**
     * 删除概览面板事件监听器
     */
    public void removeBNRouteDetailsListener() {
        mBNRouteDetailsListener = null;
    }

    public void onUpdateOrientation(int orientation) {
        // Rebuilds the whole panel and then restores side states in order: park detail card, park
        // button, node browser and preference input. Map route clicks are enabled first, though
        // showParkDetail disables them again when a park card exists.
        mForbidRouteMapClick = false;
        // initViews must come before setListner, which binds handlers to the views initViews
        // creates.
        initViews();
        setListner();

        onUpdateStyle(BNStyleManager.getDayStyle());

        if (mBNRouteDetailsListener != null) {
            mBNRouteDetailsListener.onResetMapCtrlPanel();
        }

        // Refits the map to the route's nodes, fetching route info first if the model has no node
        // data yet.
        initRouteDetailMapDisplay();
        // A kept park card is rebuilt into the new layout at its current page.
        if (mParkDetailView != null) {
            int indext = mParkDetailView.getCurrentIndex();
            showParkDetail(indext);
        }
        // The page is read again after the rebuild so the later visibility check can reopen the
        // card at the same page.
        int indext = 0;
        if (mParkDetailView != null) {
            indext = mParkDetailView.getCurrentIndex();
        }
        if (mHasParkPoi) {
            showParkButton();
        }

        // Node browsing reopens at the node that was showing, defaulting to 0 when no browser view
        // exists, and the park button stays hidden in that mode.
        if (mIsNodeBrowse) {
            int itemPosition = 0;
            if (mRouteItemView != null) {
                itemPosition = mRouteItemView.getCurShowingItem();
            }
            setupRouteNodeBrowser(itemPosition);
            hideParkButton();
        }
        if (getIsParkDetailViewVisible()) {
            showParkDetail(indext);
        }
        if (mPrefDialog != null) {
            mPrefDialog.hideInput();
        }
    }

    /**
     * Applies the current style's colors and drawables to whichever panel views are bound,
     * skipping nulls; onUpdateOrientation runs it after every rebuild.
     */
    public void onUpdateStyle(boolean isDayStyle) {
        if (mRouteDetailInnerLL != null) {
            mRouteDetailInnerLL.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_detial_panel));
        }
        if (mLightsNew != null) {
            mLightsNew.setTextColor(BNStyleManager.getColor(R.color.nsdk_rg_park_detail_sub_title));
        }
        if (mTollTvNew != null) {
            mTollTvNew.setTextColor(BNStyleManager.getColor(R.color.nsdk_rg_park_detail_sub_title));
        }
        if (mViaTv != null) {
            mViaTv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_sub_unfocus));
        }
        if (mLights != null) {
            mLights.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_sub_unfocus));
        }
        if (mTollTv != null) {
            mTollTv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_sub_unfocus));
        }
        if (mViaTv != null) {
            mViaTv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_sub_unfocus));
        }
        if (mViaTitle != null) {
            mViaTitle.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_sub_unfocus));
        }
        if (mAnalogNaviRL != null) {
            mAnalogNaviRL.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_rd_analog_navi_selector));
        }
        mOrientation = mActivity.getResources().getConfiguration().orientation;
        if (mPanelLine != null) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mPanelLine.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_detial_divider));
            } else {
                mPanelLine.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_detial_divider));
            }
        }

        // The locker arrow points up in portrait and left in landscape for the closed panel;
        // triggerRouteDetailInnerOpen flips it to down or right while the panel is open.
        if (mLocker != null) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mLocker.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_locker_pull_up));
            } else {
                mLocker.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_locker_pull_left));
            }
        }

        if (mRouteOutlineLL != null) {
            mRouteOutlineLL.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_detial_panel));
        }
        if (mRLLigtsFeesNew != null) {
            mRLLigtsFeesNew.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_detial_panel));
        }
        if (mSeparateLine != null) {
            mSeparateLine.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_detial_divider));
        }
        if (mRLStartNaviParent != null) {
            mRLStartNaviParent.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_detial_panel));
        }
        if (mRouteSeparateSpace != null) {
            mRouteSeparateSpace.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_detial_panel));
        }
        if (mStartNaviLLInner != null) {
            mStartNaviLLInner.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_detial_panel));
        }
        if (mTvInnerAnalogStartNavi != null) {
            mTvInnerAnalogStartNavi.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_analog_start_navi_text));
            mTvInnerAnalogStartNavi.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_detail_frame));
        }
        if (mDrivingDividerLine != null) {
            mDrivingDividerLine.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_detial_divider));
        }

        if (mRouteAvoidLL != null) {
            mRouteAvoidLL.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_shape_stroke_radius_bg));
        }

        if (mRouteAvoidTv != null) {
            mRouteAvoidTv.setTextColor(BNStyleManager.getColor(R.color.cl_text_b));
        }

        if (mAvoidCloseIv != null) {
            mAvoidCloseIv.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_rd_avoid_close));
        }
    }

    /**
     * Registers for route plan results and map events each time the page is shown, reopens the
     * detail panel if it was open, and plays the outline entry animation once. mViewList must
     * already exist, so a rebuild has to precede the first onShow.
     */
    @Override
    public void onShow() {
        if (mBNRouteDetailsListener != null) {
            mBNRouteDetailsListener.onShowSidePanel();
        }

        BNRoutePlaner.getInstance().addRouteResultHandler(mRPHandler);
        BNMapController.getInstance().addObserver(mBNMapObserver);
        if (mIsDetailOpen) {
            showRouteDetail(mCurrentRouteIndex);
        }
        // hasplayAnimation is set inside the loop, so with no outline items nothing plays and the
        // flag stays false for a later try.
        if (!hasplayAnimation) {
            for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                hasplayAnimation = true;
                itemView.startAnimation();
            }
        }
    }

    /**
     * Removes both registrations, so route results and map taps are not handled while the page is
     * hidden.
     */
    @Override
    public void onHide() {
        BNRoutePlaner.getInstance().removeRouteResultHandler(mRPHandler);
        BNMapController.getInstance().deleteObserver(mBNMapObserver);
    }

    /**
     * Handles back in priority order: open preference panel, node browsing, open detail panel,
     * then either an open park card or leaving the page. It returns true in every case, so callers
     * treat back as consumed.
     */
    public boolean onBackPressed() {
        if ((mRLPreference != null) && (mRLPreference.getVisibility() == View.VISIBLE)) {
            mRLPreference.setVisibility(View.GONE);
            reCalcRouteByPreference();
        } else if (mIsNodeBrowse) {
            // The flag is cleared before the rebuild so onUpdateOrientation does not reopen the
            // browser.
            mIsNodeBrowse = false;
            onUpdateOrientation(mOrientation);
            for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                itemView.unfocusItem();
            }
            if (mCurrentRouteIndex >= 0 && mCurrentRouteIndex < mViewList.size()) {
                RGRouteDetailsOutlineItemView itemView = mViewList.get(mCurrentRouteIndex);
                itemView.focusItem();
            }

            setupAvoidInfo(mCurrentRouteIndex);

            BNRoutePlaner.getInstance().selectRoute(mCurrentRouteIndex);
            BNMapController.getInstance().updateLayer(13);
            if (mIsDetailOpen) {
                showRouteDetail(mCurrentRouteIndex);
            } else {
                updateLightTollOil(mCurrentRouteIndex);
            }
            updateIndicator(mCurrentRouteIndex);
            // Node browsing left the panel closed and the rebuild keeps it closed, so this toggle
            // opens the detail panel again on return.
            triggerRouteDetailInnerOpen(mCurrentRouteIndex);
            showParkPoiOnMap();
        } else if (mIsDetailOpen) {
            triggerRouteDetailInnerOpen(mCurrentRouteIndex);
        } else {
            // In comparing mode the guidance browse state is restored and the other route
            // cancelled before the state machine is run, whichever branch follows.
            if (mIsSeeOtherRoute) {
                mRoutePlanModel.restoreCurRouteNaviBrowseInfo();
                BNRouteGuider.getInstance().cancelOtherRoute();
                RouteGuideFSM.getInstance().run("[返回]按钮点击");
            }
            // An open park card is closed by dropping it, rebuilding the panel without it and
            // drawing the park points again.
            if (getIsParkDetailViewVisible()) {
                mParkDetailView = null;
                resetDetailsView();
                showParkPoiOnMap();
            } else {
                // Leaving the page lets park points show again, resets the park search flag,
                // records that navigation did not start, and asks the listener to jump with code
                // 1.
                RGParkPointModel.getInstance().setCanParkPoiShow(true);
                RGParkPointModel.getInstance().setDoneWithParkSearch(false);
                statistics(false);
                if (mBNRouteDetailsListener != null) {
                    mBNRouteDetailsListener.onPageJump(1, null);
                }
            }
        }
        return true;
    }

    private void setupRouteOutline() {
        // Fills the outline list from the route plan model, first parsing a fresh bundle per route
        // from the planner when the model has none, then creates one item view per route and wires
        // its selection handlers. mCurrentRouteIndex falls back to 0 when it no longer fits the
        // new list.
        if (mRoutePlanModel != null && mRoutePlanOutlineItemList != null && mRouteOutlineLL != null) {
            if (mViewList == null) {
                mViewList = new ArrayList<RGRouteDetailsOutlineItemView>();
            } else {
                mViewList.clear();
            }
            LogUtil.e("wangyang", "before getRouteOutlineData()=" + mRoutePlanModel.getRouteOutlineData() +
                    "getRouteOutlineData.size =" + mRoutePlanModel.getRouteOutlineData().size());
            if (mRoutePlanModel.getRouteOutlineData() == null || mRoutePlanModel.getRouteOutlineData().size() == 0) {
                // Fetches one bundle per planned route by index, from 0 up to the planner's route
                // count, and lets the model parse them into outline items.
                int routeCnt = BNRoutePlaner.getInstance().getRouteCnt();

                ArrayList<Bundle> routeResultBundle = new ArrayList<Bundle>();
                for (int index = 0; index < routeCnt; index++) {
                    Bundle outlineBundle = new Bundle();
                    BNRoutePlaner.getInstance().getRouteInfo(index, outlineBundle);
                    routeResultBundle.add(outlineBundle);
                }
                mRoutePlanModel.parseRouteResultOutline(routeResultBundle);
                LogUtil.e("wangyang", "after getRouteOutlineData()=" + mRoutePlanModel.getRouteOutlineData() +
                        "getRouteOutlineData.size =" + mRoutePlanModel.getRouteOutlineData().size());
            }
            // The local copy is refreshed so later index lookups use the same list that the item
            // views were built from.
            mRoutePlanOutlineItemList.clear();
            mRoutePlanOutlineItemList.addAll(mRoutePlanModel.getRouteOutlineData());
            mRouteOutlineLL.removeAllViews();
            for (int i = 0; i < mRoutePlanOutlineItemList.size(); i++) {
                final int index = i;
                RoutePlanOutlineItem item = mRoutePlanOutlineItemList.get(i);
                final RGRouteDetailsOutlineItemView itemView = new RGRouteDetailsOutlineItemView(mActivity);
                mViewList.add(itemView);
                // In comparing mode each route's time is shown as a difference from the running
                // guidance's remaining time instead of its own duration.
                if (mIsSeeOtherRoute) {
                    itemView.setData(calcBackRouteTimeDiff(item.getPassTime()), item.getLengthStr(), item.getPusLabelName(), item
                            .getPusLabelID(), i);
                } else {
                    itemView.setData(item.getPassTimeStr(), item.getLengthStr(), item.getPusLabelName(), item.getPusLabelID(), i);
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);

                // When the stored index no longer fits, e.g. index 2 with only two routes, route 0
                // becomes selected and is pushed to the planner; otherwise the stored index keeps
                // its focus.
                if (mRoutePlanOutlineItemList.size() <= mCurrentRouteIndex) {
                    if (i == 0) {
                        mCurrentRouteIndex = i;
                        itemView.focusItem();
                        setupAvoidInfo(index);
                        BNRoutePlaner.getInstance().selectRoute(index);
                        BNMapController.getInstance().updateLayer(13);
                    } else {
                        itemView.unfocusItem();
                    }
                } else {
                    if (i == mCurrentRouteIndex) {
                        itemView.focusItem();
                        setupAvoidInfo(index);
                        BNRoutePlaner.getInstance().selectRoute(index);
                        BNMapController.getInstance().updateLayer(13);
                    } else {
                        itemView.unfocusItem();
                    }
                }

                // A click on the open control selects this route, refreshes the detail panel or
                // compact row, and toggles the detail panel.
                itemView.setOnOpenClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                            mCurrentRouteIndex = index;
                            mRoutePlanModel.setCurIndex(index);
                            cancleCountDownTask();
                            for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                                itemView.unfocusItem();
                            }
                            itemView.focusItem();

                            setupAvoidInfo(index);

                            BNRoutePlaner.getInstance().selectRoute(index);
                            BNMapController.getInstance().updateLayer(13);
                            if (mIsDetailOpen) {
                                showRouteDetail(index);
                            } else {
                                updateLightTollOil(index);
                            }
                            updateIndicator(index);
                            triggerRouteDetailInnerOpen(index);
                        }
                    }
                });

                itemView.setTragOpenListener(new RGRouteDetailsOutlineItemView.OnDragOpenListener() {

                    @Override
                    public void onOpen() {
                        // A fresh debouncer object is created for each event rather than shared
                        // with other handlers.
                        ForbidDaulClickUtilsNonStatic tools = new ForbidDaulClickUtilsNonStatic();
                        if (!tools.isFastDoubleClick()) {
                            mCurrentRouteIndex = index;
                            mRoutePlanModel.setCurIndex(index);
                            cancleCountDownTask();
                            for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                                itemView.unfocusItem();
                            }
                            itemView.focusItem();

                            setupAvoidInfo(index);

                            BNRoutePlaner.getInstance().selectRoute(index);
                            BNMapController.getInstance().updateLayer(13);
                            if (mIsDetailOpen) {
                                showRouteDetail(index);
                            } else {
                                updateLightTollOil(index);
                            }
                            updateIndicator(index);
                            triggerRouteDetailInnerOpen(index);
                        }
                    }

                    @Override
                    public void onClick() {
                        ForbidDaulClickUtilsNonStatic tools = new ForbidDaulClickUtilsNonStatic();
                        if (!tools.isFastDoubleClick()) {
                            mStatItem.mSwitchRouteCount++;
                            cancleCountDownTask();
                            if (mCurrentRouteIndex == index) {
                                triggerRouteDetailInnerOpen(index);
                            } else {
                                mCurrentRouteIndex = index;
                                mRoutePlanModel.setCurIndex(index);

                                for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                                    itemView.unfocusItem();
                                }
                                itemView.focusItem();

                                setupAvoidInfo(index);

                                BNRoutePlaner.getInstance().selectRoute(index);
                                BNMapController.getInstance().updateLayer(13);
                                if (mIsDetailOpen) {
                                    showRouteDetail(index);
                                } else {
                                    updateLightTollOil(index);
                                }
                                updateIndicator(index);

                                itemView.startAnimation();

                            }
                        }
                    }
                });
                mRouteOutlineLL.addView(itemView, params);
            }
            // Once the entry animation has played, rebuilt items show their stamp image directly
            // instead of animating again.
            if (hasplayAnimation) {
                for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                    itemView.setMStampIvVisible();

                }
            }
            // The compact row is filled after all item views exist, because it also toggles each
            // item's separator line.
            updateLightTollOil(mCurrentRouteIndex);
        }
    }

    /**
     * Delegates to updateLightTollOilUI, which reads mCurrentRouteIndex; callers set that index
     * before calling.
     */
    private void updateLightTollOil(int chooseIndex) {
        updateLightTollOilUI();
    }

    /**
     * Shows the selected route's light count and toll in the compact row, hiding each label at
     * zero and the whole row when both are zero. In landscape it also moves the start button:
     * right margin 110 dp without the row, 171 dp with it.
     */
    public void updateLightTollOilUI() {
        if (mRoutePlanOutlineItemList != null && mRoutePlanOutlineItemList.size() > 0) {

            int lights = mRoutePlanOutlineItemList.get(mCurrentRouteIndex).getLights();
            if (mLightsNew != null) {
                if (lights > 0) {
                    Spanned lightsSpan = Html.fromHtml("红绿灯" + lights + "个");
                    // Landscape builds the label with a line break between the text and the number.
                    if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        lightsSpan = Html.fromHtml("红绿灯<br/>" + lights + "个");
                    }
                    mLightsNew.setText(lightsSpan);
                    mLightsNew.setVisibility(View.VISIBLE);
                } else {
                    mLightsNew.setVisibility(View.GONE);
                }

                int fees = mRoutePlanOutlineItemList.get(mCurrentRouteIndex).getToll();
                if (fees > 0) {
                    Spanned tollSpan = Html.fromHtml("过路费" + fees + "元");
                    if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        tollSpan = Html.fromHtml("过路费<br/>" + fees + "元");
                    }
                    mTollTvNew.setText(tollSpan);
                    mTollTvNew.setVisibility(View.VISIBLE);
                } else {
                    mTollTvNew.setVisibility(View.GONE);
                }

                // Each outline item's separator line follows the compact row's visibility.
                if (lights == 0 && fees == 0) {
                    mRLLigtsFeesNew.setVisibility(View.GONE);
                    if (mViewList.size() > 0) {
                        for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                            itemView.setDetailSeparateLineVisible(false);
                        }
                    }
                    if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mStartNaviLL.getLayoutParams();
                        param.rightMargin = ScreenUtil.getInstance().dip2px(110);
                        mStartNaviLL.setLayoutParams(param);
                    }
                } else {
                    mRLLigtsFeesNew.setVisibility(View.VISIBLE);
                    if (mViewList.size() > 0) {
                        for (RGRouteDetailsOutlineItemView view : mViewList) {
                            view.setDetailSeparateLineVisible(true);
                        }
                    }
                    if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mStartNaviLL.getLayoutParams();
                        param.rightMargin = ScreenUtil.getInstance().dip2px(171);
                        mStartNaviLL.setLayoutParams(param);
                    }
                }
            } else {
                // 没有红绿灯和过路费的布局
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Reached when the compact labels are absent from the layout; only the
                    // landscape start button margin is set.
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mStartNaviLL.getLayoutParams();
                    param.rightMargin = ScreenUtil.getInstance().dip2px(110);
                    mStartNaviLL.setLayoutParams(param);
                }
            }
        }

    }

    /**
     * Formats a route's duration against the running guidance's remaining time, read from the
     * guidance total info under totaltime, using 0 when the bundle or key is missing.
     */
    private String calcBackRouteTimeDiff(int curCostTime) {
        int remainTime = 0;
        Bundle totalInfoBundle = RGSimpleGuideModel.getInstance().getTotalInfo();
        if (totalInfoBundle != null && totalInfoBundle.containsKey("totaltime")) {
            remainTime = totalInfoBundle.getInt("totaltime");
        }

        int diff = curCostTime - remainTime;
        // A difference under 60 is widened to 60 in its own direction, so a small nonzero gap is
        // never shown as equal. Example: a cost of 1230 against 1200 gives diff 30, shown as
        // slower by formatTime(60, 2). A cost of 1150 against 1200 gives -50, shown as faster by
        // 60.
        if (Math.abs(diff) < 60) {
            if (diff > 0) {
                diff = 60;
            } else if (diff < 0) {
                diff = -60;
            }
        }

        String timeDiff;

        // A zero difference shows the route's own duration with no prefix.
        if (diff > 0) {
            timeDiff = "慢" + StringUtils.formatTime(diff, 2);
        } else if (diff < 0) {
            timeDiff = "快" + StringUtils.formatTime(Math.abs(diff), 2);
        } else {
            timeDiff = StringUtils.formatTime(curCostTime, 2);
        }
        return timeDiff;
    }

    /**
     * Toggles the detail panel between closed, where the panel wraps content and the start button,
     * compact row and avoid tip show, and open, where it fills the parent, loads full detail and
     * shows the inner start buttons. Either way updateIndicator refreshes the chosen item and,
     * when closed, refits the map.
     */
    private void triggerRouteDetailInnerOpen(int chooseIndex) {

        if (mDrivingTimeViewRL != null && mRouteDetailInnerLL != null) {
            if (mIsDetailOpen) {
                ViewGroup.LayoutParams params = mRouteDetailLL.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mRouteDetailLL.setLayoutParams(params);

                mRouteDetailInnerLL.setVisibility(View.GONE);
                // The flag must be cleared before setupAvoidInfo below, which shows tips only
                // while the panel is closed.
                mIsDetailOpen = false;

                if (mBNRouteDetailsListener != null) {
                    mBNRouteDetailsListener.onShowSidePanel();
                }
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    mLocker.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_locker_pull_up));
                } else {
                    mLocker.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_locker_pull_left));
                }
                mStartNaviLL.setVisibility(View.VISIBLE);
                mStartNaviLLInner.setVisibility(View.GONE);
                mSeparateLine.setVisibility(View.GONE);
                // The compact row returns only if the last detail load found lights or tolls.
                if (mIsNewFeeSHow) {
                    mRLLigtsFeesNew.setVisibility(View.VISIBLE);
                    if (mViewList.size() > 0) {
                        for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                            itemView.setDetailSeparateLineVisible(true);
                        }
                    }
                }

                setupAvoidInfo(chooseIndex);

            } else {
                ViewGroup.LayoutParams params = mRouteDetailLL.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mRouteDetailLL.setLayoutParams(params);

                mRouteDetailInnerLL.setVisibility(View.VISIBLE);
                // Opening sets the flag before loading detail, hides the side panel through the
                // listener, and hides the compact row, start button and avoid tip.
                mIsDetailOpen = true;
                showRouteDetail(chooseIndex);
                if (mBNRouteDetailsListener != null) {
                    mBNRouteDetailsListener.onHideSidePanel();
                }
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    mLocker.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_locker_pull_down));
                } else {
                    mLocker.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_locker_pull_right));
                }
                mRLLigtsFeesNew.setVisibility(View.GONE);
                mStartNaviLL.setVisibility(View.GONE);
                mStartNaviLLInner.setVisibility(View.VISIBLE);
                mSeparateLine.setVisibility(View.VISIBLE);
                mRouteAvoidLL.setVisibility(View.GONE);
            }
            updateIndicator(chooseIndex);
        }
    }

    /**
     * Fills the open detail panel for a route: it parses full route data on first use, then shows
     * main roads, lights, tolls, route nodes and drive time. It returns without touching the views
     * while the data are not ready.
     */
    private void showRouteDetail(int chooseIndex) {
        if (!mRoutePlanModel.hasParseRouteDetail(chooseIndex)) {
            Bundle bundle = new Bundle();
            int ret = BNRoutePlaner.getInstance().getRouteInfo(chooseIndex, bundle);
            // Result 0 leaves the panel as it was.
            if (ret == 0) {
                return;
            } else if (ret == 1) {
                BNRoutePlaner.getInstance().notifyObservers(1, 1, null);
                // The handler clears itself on the first message. On MSG_ROUTE_INFO_ALL it redraws
                // for mCurrentRouteIndex, the selection at that moment rather than chooseIndex;
                // MSG_ROUTE_INFO_FAILED is ignored.
                BNRoutePlaner.getInstance().setRouteInfoHandler(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        BNRoutePlaner.getInstance().clearRouteInfoHandler();
                        if (msg.what == BNRoutePlaner.MSG_ROUTE_INFO_ALL) {
                            showRouteDetail(mCurrentRouteIndex);
                        } else if (msg.what == BNRoutePlaner.MSG_ROUTE_INFO_FAILED) {
                        }
                    }
                });
                return;
            } else if (ret == 2) {
                LogUtil.e("showRouteDetail", "step route info: full");
            }

            mRoutePlanModel.parseRouteResult(mActivity.getApplicationContext(), bundle);

        }

        String viaStr = mRoutePlanModel.getMainRoads();
        if (!StringUtils.isEmpty(viaStr)) {

            mViaTv.setText(viaStr);
            mViaTitle.setVisibility(View.VISIBLE);
            mViaTv.setVisibility(View.VISIBLE);
        } else {
            mViaTv.setVisibility(View.GONE);
            mViaTitle.setVisibility(View.GONE);
        }

        // The light count goes to both the detail label and the compact label with the same text.
        int lights = mRoutePlanModel.getTrafficLightCnt();
        if (lights > 0) {
            Spanned tollSpan = Html.fromHtml("红绿灯" + lights + "个");
            mTollTv.setText(tollSpan);
            mTollTv.setVisibility(View.VISIBLE);
            mLightsNew.setText(tollSpan);
            mLightsNew.setVisibility(View.VISIBLE);
        } else {
            mTollTv.setVisibility(View.GONE);
            mLightsNew.setVisibility(View.GONE);
        }

        int fees = mRoutePlanModel.getTollFees();
        if (fees > 0) {
            Spanned lightsSpan = Html.fromHtml("过路费" + fees + "元");
            mLights.setText(lightsSpan);
            mLights.setVisibility(View.VISIBLE);
            mTollTvNew.setText(lightsSpan);
            mTollTvNew.setVisibility(View.VISIBLE);
        } else {
            mLights.setVisibility(View.GONE);
            mTollTvNew.setVisibility(View.GONE);
        }

        // mIsNewFeeSHow records whether the compact row has content for when the panel closes
        // again.
        if (lights == 0 && fees == 0) {
            mRLLigtsFeesNew.setVisibility(View.GONE);
            if (mViewList.size() > 0) {
                for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                    itemView.setDetailSeparateLineVisible(false);
                }
            }
            mIsNewFeeSHow = false;
        } else {
            mIsNewFeeSHow = true;
        }

        setupRouteNode(chooseIndex);

        // Drive info can be null for a route, in which case the drive time area is hidden instead
        // of rebuilt.
        Bundle dBbundle = BNRoutePlaner.getInstance().getDriveInfo(chooseIndex);
        if (dBbundle != null) {
            mDrivingTimeViewRL.setVisibility(View.VISIBLE);
            mDrivingTimeView = new DrivingTimeView(mActivity, chooseIndex, dBbundle);
            mDrivingTimeViewRL.removeAllViews();
            mDrivingTimeViewRL.addView(mDrivingTimeView);
        } else {
            mDrivingTimeViewRL.setVisibility(View.GONE);
        }
        //父View默认为focus
        mDrivingTimeViewRL.setFocusable(true);
        mDrivingTimeViewRL.setFocusableInTouchMode(true);
        mDrivingTimeViewRL.requestFocus();
    }

    /**
     * 设置途径点，分线层
     *
     * @param choose // 当前点击的路线编号
     */
    private void setupRouteNode(int choose) {
        // Builds a new node list from the model's node data, in portrait or landscape style, and
        // replaces the old one; tapping a node opens the node browser at that position.
        if (mRouteNodeLL != null) {
            mRouteNodeView = new RouteDetailLayout(mActivity);
            new ArrayList<>();

            ArrayList<RoutePlanResultItem> routeDetailList = mRoutePlanModel.getRouteNodeData();

            mOrientation = mActivity.getResources().getConfiguration().orientation;
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mRouteNodeView = mRouteNodeView.setDetailInf(routeDetailList, true);
            } else {
                mRouteNodeView = mRouteNodeView.setDetailInf(routeDetailList, false);
            }
            mRouteNodeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setupRouteNodeBrowser(position);

                }
            });

            mRouteNodeLL.removeAllViews();
            mRouteNodeLL.addView(mRouteNodeView);
        }

    }

    /**
     * 显示偏好设置项
     */
    private void setupPreferenceList() {

        // Creates a new preference dialog each time and places it in the preference layout,
        // detaching it from any former parent first. Dialog callbacks forward car info requests to
        // the listener through onUpdate with codes 5, 6 and 7, the last one carrying the url.
        mPreferenceLayout.setVisibility(View.VISIBLE);
        mPrefDialog = new RoutePlanPreferenceDialog(BNaviModuleManager.getContext(), new RoutePlanPreferenceDialog.OnPrefListener() {

            @Override
            public void onCloseClick() {
                closePreferenceDialog();
            }

            @Override
            public void onRequestCarNoInfo() {
                if (mBNRouteDetailsListener != null) {
                    mBNRouteDetailsListener.onUpdate(5, 0, 0, null);
                }
            }

            @Override
            public void onRequestCarTypeInfo() {
                if (mBNRouteDetailsListener != null) {
                    mBNRouteDetailsListener.onUpdate(6, 0, 0, null);
                }
            }

            @Override
            public void onOpenCarSetWebView(String url) {
                if (mBNRouteDetailsListener != null) {
                    mBNRouteDetailsListener.onUpdate(7, 0, 0, url);
                }
            }
        }, true, mOrientation);

        ViewGroup parent = (ViewGroup) (mPrefDialog.getParent());
        if (parent != null) {
            parent.removeAllViews();
        }
        mPreferenceLayout.addView(mPrefDialog);

    }

    private void closePreferenceDialog() {
        // Removes the dialog and hides the layout; closing this way does not replan.
        if (mPreferenceLayout != null) {
            mPreferenceLayout.removeAllViews();
            mPreferenceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the single tip shown above the closed panel, in the order: planner avoid tip, local
     * tip of type 1, then the current route's label tip. It does nothing while the detail panel is
     * open, when the list is empty, or when the user closed the tip for that route; chooseIndex
     * must lie inside the outline list.
     */
    private void setupAvoidInfo(int chooseIndex) {
        if (mRoutePlanOutlineItemList != null && mRoutePlanOutlineItemList.size() > 0
                && !mRoutePlanOutlineItemList.get(chooseIndex).isTipsHasClosed()
                && !mIsDetailOpen) {
            boolean isAvoidShow = BNRoutePlaner.getInstance().GetAvoidInfo(chooseIndex);

            if (isAvoidShow) {
                String avoidInfo = BNRoutePlaner.getInstance().GetAvoidTips(chooseIndex);
                mRouteAvoidLL.setVisibility(View.VISIBLE);
                mRouteAvoidTv.setText(avoidInfo);
            } else {
                // A tip shown earlier from local info is left in place unless this call replaces
                // or clears it.
                if (!mAvoidShowFlag) {
                    mRouteAvoidLL.setVisibility(View.GONE);
                }
                //优先展示规避提示，其次本地提示，最后标签提示
                Bundle bundle = new Bundle();
                // Local route info supplies an info text and a type: type 1 becomes the tip and
                // sets the flag, any other type hides the tip and clears the flag.
                if (JNIGuidanceControl.getInstance().GetLocalRouteInfo(bundle)) {
                    String info = bundle.getString("info");
                    int type = bundle.getInt("type");
                    if (type == 1) {
                        showTips(info);
                        mAvoidShowFlag = true;
                    } else {
                        mRouteAvoidLL.setVisibility(View.GONE);
                        mAvoidShowFlag = false;
                    }
                    //概览页引导文字，限定显示次数
                    if (mGuideText != null) {
                        int hasShowTime = BNSettingManager.getRouteDetailGuideTextShowTimes();
                        // Guide text needs type 0, more than one character and a positive
                        // remaining count; e.g. a count of 3 shows the text for five seconds and
                        // stores 2, and once the count reaches 0 the text stays hidden.
                        if (info != null && info.length() > 1 && type == 0 && hasShowTime > 0) {
                            mGuideText.setText(info);
                            mGuideText.setVisibility(View.VISIBLE);
                            mRPHandler.postDelayed(mGuideTextGone, GUIDE_SHOW_TIME);
                            BNSettingManager.setRouteDetailGuideTextShowTimes(--hasShowTime);
                        } else {
                            mGuideText.setVisibility(View.GONE);
                        }
                    }
                }
                // The label tip is a fallback taken from the outline item at mCurrentRouteIndex
                // and is rendered as HTML; an empty or null tip leaves the tip area as it was.
                if (!mAvoidShowFlag) {
                    RoutePlanOutlineItem curOutlineItem = mRoutePlanOutlineItemList.get(mCurrentRouteIndex);
                    if (curOutlineItem != null) {
                        String lableTips = curOutlineItem.getPusLabelTips();
                        if (lableTips != null && lableTips.length() > 0) {
                            mRouteAvoidLL.setVisibility(View.VISIBLE);
                            mRouteAvoidTv.setText(Html.fromHtml(lableTips));
                        }
                    }

                }
            }

        }

    }

    private void showTips(String info) {
        mRouteAvoidLL.setVisibility(View.VISIBLE);
        mRouteAvoidTv.setText(info);
    }

    /**
     * 途径点分布图
     *
     * @param position 用户点击哪个点的起点上
     */
    private void setupRouteNodeBrowser(final int position) {
        BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                "410271", "410271");

        mIsNodeBrowse = true;

        BNRoutePlaner.getInstance().selectRoute(mCurrentRouteIndex);
        BNMapController.getInstance().updateLayer(13);

        mRouteItemView = new RGMMRouteItemView(mActivity, mGroupView, mSubViewListener, mOrientation);
        if (mRouteItemView != null) {
            mRouteItemView.show();
            mRouteItemView.requestToShowItem(position);
        }

        mRouteDetailLL.setVisibility(View.GONE);
        // Clearing the flag here is what makes the exit paths reopen the panel through
        // triggerRouteDetailInnerOpen.
        mIsDetailOpen = false;
        if (mRouteAvoidLL != null) {
            mRouteAvoidLL.setVisibility(View.GONE);
        }
        hideParkPoiOnMap();
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mStartNaviLL != null) {
                mStartNaviLL.setVisibility(View.GONE);
            }
            View backView = mRouteItemView.getBackView();
            if (backView != null) {
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving the browser rebuilds the panel, refocuses the current route with
                        // its crown shown, reapplies the selection and shows the park points
                        // again.
                        mIsNodeBrowse = false;
                        onUpdateOrientation(mOrientation);
                        for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                            itemView.unfocusItem();
                        }

                        if (mCurrentRouteIndex >= 0 && mCurrentRouteIndex < mViewList.size()) {
                            RGRouteDetailsOutlineItemView itemView = mViewList.get(mCurrentRouteIndex);
                            itemView.focusItem();
                            itemView.setCrownVisible(true);
                        }

                        setupAvoidInfo(mCurrentRouteIndex);

                        BNRoutePlaner.getInstance().selectRoute(mCurrentRouteIndex);
                        BNMapController.getInstance().updateLayer(13);
                        if (mIsDetailOpen) {
                            showRouteDetail(mCurrentRouteIndex);
                        } else {
                            updateLightTollOil(mCurrentRouteIndex);
                        }
                        updateIndicator(mCurrentRouteIndex);
                        triggerRouteDetailInnerOpen(mCurrentRouteIndex);
                        showParkPoiOnMap();
                    }
                });
            }

            if (mBtnOpenPreference != null) {
                mBtnOpenPreference.setVisibility(View.GONE);
            }
        } else {
            RelativeLayout.LayoutParams mpLayoutParams = (RelativeLayout.LayoutParams) mMapControlPanelParent.getLayoutParams();
            // The map control panel gets a 10 dp bottom margin while the summary bar shows.
            mpLayoutParams.setMargins(0, 0, 0, ScreenUtil.getInstance().dip2px(10));
            mMapControlPanelParent.setLayoutParams(mpLayoutParams);

            mRouteNodeBrowserRL.setVisibility(View.VISIBLE);
            mRouteNodeBrowserRL.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_route_detial_panel));
            // The bar is looked up inside itself; findViewById also matches the view it is called
            // on, so this returns the same bar.
            final RelativeLayout nodeBroseBar = (RelativeLayout) mRouteNodeBrowserRL.findViewById(R.id.rl_route_node_browser_bar);
            final ImageView closeBtn = (ImageView) mRouteNodeBrowserRL.findViewById(R.id.iv_close_route_browse);
            TextView distanceTv = (TextView) mRouteNodeBrowserRL.findViewById(R.id.tv_total_dist);
            TextView timeTv = (TextView) mRouteNodeBrowserRL.findViewById(R.id.tv_arrive_time);

            if (mRoutePlanOutlineItemList != null && mCurrentRouteIndex >= 0 && (mCurrentRouteIndex < mRoutePlanOutlineItemList.size())) {
                RoutePlanOutlineItem item = mRoutePlanOutlineItemList.get(mCurrentRouteIndex);
                distanceTv.setText(item.getLengthStr());
                timeTv.setText(item.getPassTimeStr());
            }
            distanceTv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_main_unfocus));
            timeTv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_main_unfocus));

            if (nodeBroseBar != null) {
                // An empty listener makes the bar absorb taps.
                nodeBroseBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing rebuilds the panel with browsing off and refocuses and reselects the
                    // current route, as the landscape back view does.
                    mIsNodeBrowse = false;
                    onUpdateOrientation(mOrientation);
                    for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                        itemView.unfocusItem();
                    }

                    if (mCurrentRouteIndex >= 0 && mCurrentRouteIndex < mViewList.size()) {
                        RGRouteDetailsOutlineItemView itemView = mViewList.get(mCurrentRouteIndex);
                        itemView.focusItem();
                        itemView.setCrownVisible(true);
                    }

                    setupAvoidInfo(mCurrentRouteIndex);

                    BNRoutePlaner.getInstance().selectRoute(mCurrentRouteIndex);
                    BNMapController.getInstance().updateLayer(13);
                    if (mIsDetailOpen) {
                        showRouteDetail(mCurrentRouteIndex);
                    } else {
                        updateLightTollOil(mCurrentRouteIndex);
                    }
                    updateIndicator(mCurrentRouteIndex);
                    triggerRouteDetailInnerOpen(mCurrentRouteIndex);
                }
            });

        }

    }

    /**
     * Starts navigation on mCurrentRouteIndex once getRouteInfo returns the full data. When the
     * result is 1, it waits and calls itself again on MSG_ROUTE_INFO_ALL. Does nothing without a
     * listener.
     */
    private void startRealNavi() {

        if (mBNRouteDetailsListener != null) {
            Bundle bundle = new Bundle();
            int ret = BNRoutePlaner.getInstance().getRouteInfo(mCurrentRouteIndex, bundle);
            if (ret == 0) {
                LogUtil.e(TAG, "step route info: error");
                return;
            } else if (ret == 1) {
                LogUtil.e(TAG, "step route info: part");
                // Observers are notified before waiting for the rest of the data; the handler then
                // calls this method again, using the selection current at that time.
                BNRoutePlaner.getInstance().notifyObservers(1, 1, null);

                BNRoutePlaner.getInstance().setRouteInfoHandler(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        BNRoutePlaner.getInstance().clearRouteInfoHandler();
                        if (msg.what == BNRoutePlaner.MSG_ROUTE_INFO_ALL) {
                            startRealNavi();
                        } else if (msg.what == BNRoutePlaner.MSG_ROUTE_INFO_FAILED) {
                        }
                    }
                });
                return;
            } else if (ret == 2) {
                LogUtil.e(TAG, "step route info: all");
            }

            // The full bundle is parsed into the model before the listener is called.
            mRoutePlanModel.parseRouteResult(mActivity.getApplicationContext(), bundle);
            // In comparing mode the listener gets onSwitchOtherRoute with the selected index
            // instead of onStartRealNavi.
            if (mIsSeeOtherRoute) {
                mBNRouteDetailsListener.onSwitchOtherRoute(mCurrentRouteIndex);
            } else {
                mBNRouteDetailsListener.onStartRealNavi();
            }
            // 统计
            statistics(true);

        }

    }

    /**
     * Runs the same readiness steps as startRealNavi without parsing the bundle, then calls
     * onStartNavi(ishype); when ishype is true it also records start origin 9 and the selected
     * route's time and distance.
     */
    private void startNavi(boolean ishype) {
        if (mBNRouteDetailsListener != null) {
            Bundle bundle = new Bundle();
            int ret = BNRoutePlaner.getInstance().getRouteInfo(mCurrentRouteIndex, bundle);
            if (ret == 0) {
                LogUtil.e(TAG, "step route info: error");
                return;
            } else if (ret == 1) {
                LogUtil.e(TAG, "step route info: part");
                BNRoutePlaner.getInstance().notifyObservers(1, 1, null);

                BNRoutePlaner.getInstance().setRouteInfoHandler(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        BNRoutePlaner.getInstance().clearRouteInfoHandler();
                        if (msg.what == BNRoutePlaner.MSG_ROUTE_INFO_ALL) {
                            startNavi(ishype);
                        } else if (msg.what == BNRoutePlaner.MSG_ROUTE_INFO_FAILED) {
                        }
                    }
                });
                return;
            } else if (ret == 2) {
                LogUtil.e(TAG, "step route info: all");
            }

            mBNRouteDetailsListener.onStartNavi(ishype);

            if (ishype) {
                NaviStatItem.getInstance().setStartNaviFrom(9);
                if (mRoutePlanOutlineItemList != null && mCurrentRouteIndex >= 0 && (mCurrentRouteIndex < mRoutePlanOutlineItemList.size())) {
                    RoutePlanOutlineItem item = mRoutePlanOutlineItemList.get(mCurrentRouteIndex);
                    if (item != null) {
                        NaviStatItem.getInstance().setRoutePlanTimeAndDist((long) item.getPassTime(), (long) item.getLength());
                    }
                }
            }
        }
    }

    /**
     * 显示路线的起点、途径点和终点
     */
    public void initRouteDetailMapDisplay() {
        // Fits the map at once when node data are already parsed. Otherwise it fetches route info
        // for mCurrentRouteIndex and parses it either right away (result 2) or on MSG_ROUTE_INFO_ALL
        // (result 1).
        ArrayList<RoutePlanResultItem> routeitems = mRoutePlanModel.getRouteNodeData();
        if (routeitems != null && routeitems.size() != 0) {
            initRouteDetailMapDisplayOnce();
        } else {
            final Bundle bundle = new Bundle();
            int ret = BNRoutePlaner.getInstance().getRouteInfo(mCurrentRouteIndex, bundle);
            if (ret == 0) {
                return;
            } else if (ret == 1) {
                //异步数据回调
                BNRoutePlaner.getInstance().setRouteInfoHandler(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        BNRoutePlaner.getInstance().clearRouteInfoHandler();
                        if (msg.what == BNRoutePlaner.MSG_ROUTE_INFO_ALL) {
                            Bundle mBundle = new Bundle();
                            // The bundle is fetched again here because the first one was
                            // incomplete when the handler was set.
                            BNRoutePlaner.getInstance().getRouteInfo(mCurrentRouteIndex, mBundle);
                            mRoutePlanModel.parseRouteResult(BNaviModuleManager.getContext(), mBundle);
                            initRouteDetailMapDisplayOnce();
                        } else if (msg.what == BNRoutePlaner.MSG_ROUTE_INFO_FAILED) {
                        }
                    }
                });
            } else if (ret == 2) {
                mRoutePlanModel.parseRouteResult(BNaviModuleManager.getContext(), bundle);
                initRouteDetailMapDisplayOnce();
            }
        }
    }

    /**
     * 显示路线的起点、途径点和终点
     */
    public void initRouteDetailMapDisplayOnce() {
        // Resets the map click and park focus flags, turns off the route spec view, clears focus
        // on layer 13, and fits the map to the route nodes inside a screen rectangle reduced by
        // fixed margins.
        mForbidRouteMapClick = false;
        mIsParkPoiFocus = false;
        // 关闭放大图
        BNRoutePlaner.getInstance().SetRouteSpec(false);
        BNMapController.getInstance().focusItem(13, 0, false);

        ArrayList<RoutePlanResultItem> routeitems = mRoutePlanModel.getRouteNodeData();
        //调整为地图根据路线显示起点、终点、途径点
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait uses full width and the height minus 150 dp; e.g. 1080 by 1920 px, with 150
            // dp converting to 450 px, gives a 1080 by 1470 rect.
            int w = ScreenUtil.getInstance().getWidthPixels();
            int h = ScreenUtil.getInstance().getHeightPixels();

            h = h - ScreenUtil.getInstance().dip2px(150);
            Rect rect = new Rect(0, 0, w, h);

            BNMapController.getInstance().updateMapViewForRP(routeitems, rect, true);

        } else {
            // Landscape swaps the two screen values, then takes 130 dp from the first and 50 dp
            // from the second; with 1080 and 1920 px, 130 dp as 390 px and 50 dp as 150 px, the
            // rect is 1530 by 930.
            int w = ScreenUtil.getInstance().getHeightPixels();
            int h = ScreenUtil.getInstance().getWidthPixels();
            w = w - ScreenUtil.getInstance().dip2px(130);
            h = h - ScreenUtil.getInstance().dip2px(50);
            Rect rect = new Rect(0, 0, w, h);

            BNMapController.getInstance().updateMapViewForRP(routeitems, rect, false);
        }

    }

    /**
     * A tap or a fling on the handle both stop the countdown and toggle the panel; fling direction
     * and speed are ignored.
     */
    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            cancleCountDownTask();
            triggerRouteDetailInnerOpen(mCurrentRouteIndex);
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            cancleCountDownTask();
            triggerRouteDetailInnerOpen(mCurrentRouteIndex);
            return false;
        }
    }

    /**
     * 设置偏好
     *
     * @param id
     */
    private void setPreference(int id) {
        // Sets the id's bits, then clears the ones that conflict: id 2 clears 12, ids 4 and 8
        // clear 2, id 32 clears 30. Example: mask 12 with id 2 becomes 14 then 2; mask 2 with id 8
        // becomes 10 then 8; mask 6 with id 32 becomes 38 then 32.
        mCalcPreference |= id;
        if (id == 2) {
            clearPreference(12);
        }

        if (id == 8 || id == 4) {
            clearPreference(2);
        }

        if (id == 32) {
            clearPreference(30);
        }
    }

    /**
     * 清除偏好
     *
     * @param id
     */
    private void clearPreference(int id) {

        // Clears every bit of id from the mask; bits already clear stay clear, so clearing 12 from
        // 2 leaves 2.
        mCalcPreference &= ~id;

    }

    /**
     * 使用最新偏好重新选路
     */
    private void reCalcRouteByPreference() {
        // Replans only when the mask changed and the model exists. Bit 1 is dropped, then set
        // again when nothing else, or only bits 32 and 64, remain; e.g. 33 drops to 32 and returns
        // to 33, while 5 drops to 4 and stays 4.
        if (mCalcPreference != mResultPreference && null != mRoutePlanModel) {
            if (mCalcPreference % 2 == 1) {
                clearPreference(1);
            }
            if (mCalcPreference == 0 || mCalcPreference == 32
                    || mCalcPreference == 64
                    || mCalcPreference == 96) {
                setPreference(1);
            }

            // The mask goes to the planner before the route input points are resubmitted, so the
            // new calculation uses it; its results come back to mRPHandler.
            BNRoutePlaner.getInstance().setCalcPrference(mCalcPreference);

            BNRoutePlaner.getInstance().setPointsToCalcRoute(mRoutePlanModel.getRouteInput());

            //ETA相关数据统计
            NaviStatItem.getInstance().setStartNaviFrom(2);

        }
    }

    /**
     * 设置所有申明的View的可见性
     *
     * @param visibilty
     */
    public void setAllInfoVisibilty(int visibilty) {

        // Changes only the route panel and the start button, and only when the avoid, route detail
        // and start views are all bound.
        if (mRouteAvoidLL != null && mRouteDetailLL != null && mStartNaviLL != null) {
            mRouteDetailLL.setVisibility(visibilty);
            mStartNaviLL.setVisibility(visibilty);
        }

    }

    /**
     * 控制是否可点击线路进行选择线路，true：地图点击不生效，false：地图点击生效
     *
     * @param forbid
     */
    public void setForbidRouteMapClick(boolean forbid) {
        LogUtil.e(TAG, "setForbidRouteMapClick  forbid = " + forbid);
        mForbidRouteMapClick = forbid;
    }

    /**
     * 返回主页
     */
    private void backToHome(Bundle bd) {
        // Jumps with code 2 and the given bundle, which every caller here passes as null.
        if (mBNRouteDetailsListener != null) {
            mBNRouteDetailsListener.onPageJump(2, bd);
        }
    }

    /**
     * 开始后台的任务
     */
    public void startNaviCountDown(int time) {
        // In comparing mode no countdown runs and the label is hidden. Otherwise it cancels any
        // running task and starts a new one only on the first call since the flag was armed, so
        // later calls, such as from a rebuild, stop a running countdown without starting another.
        if (!mIsSeeOtherRoute) {
            mIsCountDowning = true;
            if (mCountDownTask != null && !mCountDownTask.isCancelled()) {
                mCountDownTask.cancelCountDown();
            }
            if (mIsFisrtCountDown) {
                mCountDownTask = new NaviCountDownTask();
                mCountDownTask.execute(time);
                if (mStartNaviTextView != null) {
                    mStartNaviTextView.setVisibility(View.VISIBLE);
                }
            }
            mIsFisrtCountDown = false;
        } else {
            if (mStartNaviTextView != null) {
                mStartNaviTextView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 终止后台任务
     */
    public void cancleCountDownTask() {
        // Acts only while a countdown is marked running: it cancels the task, drops the reference
        // and hides the label.
        if (mIsCountDowning) {
            if (mCountDownTask != null && !mCountDownTask.isCancelled()) {
                mCountDownTask.cancelCountDown();
                mCountDownTask = null;
            }
            mIsCountDowning = false;
            if (mStartNaviTextView != null) {
                mStartNaviTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates the chosen item's open indicator and, while the panel is closed, refits the map to
     * the route; an index outside the item list does nothing.
     */
    public void updateIndicator(int chooseIndex) {
        if (mViewList != null && chooseIndex >= 0 && chooseIndex < mViewList.size()) {
            RGRouteDetailsOutlineItemView view = mViewList.get(chooseIndex);
            if (view != null) {
                view.triggerOpen(mIsDetailOpen);
            }
            // 根据地图上展示的点计算bound
            if (!mIsDetailOpen) {
                initRouteDetailMapDisplay();
            }
        }
    }

    private boolean chooseRoute(int chooseIndex) {
        boolean result = false;
        // Accepts only indices 0 to 2 that have an item view. Focuses the chosen route, selects it
        // in the planner, and starts navigation at once. Returns false if an item view is null.
        if (mViewList == null || chooseIndex > 2 || chooseIndex < 0 || chooseIndex >= mViewList.size()) {
            return result;
        }
        for (int cnt = 0; cnt < mViewList.size(); cnt++) {
            RGRouteDetailsOutlineItemView view = mViewList.get(cnt);
            if (view == null) {
                return result;
            }
            if (cnt == chooseIndex) {
                cancleCountDownTask();
                mCurrentRouteIndex = chooseIndex;
                mRoutePlanModel.setCurIndex(chooseIndex);
                view.focusItem();
                setupAvoidInfo(chooseIndex);
                BNRoutePlaner.getInstance().selectRoute(chooseIndex);
                BNMapController.getInstance().updateLayer(13);
                if (mIsDetailOpen) {
                    showRouteDetail(chooseIndex);
                } else {
                    updateLightTollOil(chooseIndex);
                }
                // A voice choice starts navigation directly, without a countdown.
                startRealNavi();
            } else {
                view.unfocusItem();
            }
        }
        result = true;
        return result;
    }


    /**
     * Rebuilds the panel and reapplies the current route's focus, avoid tip, planner selection and
     * labels; onBackPressed uses it when it closes a park card.
     */
    public void resetDetailsView() {
        onUpdateOrientation(mOrientation);
        for (RGRouteDetailsOutlineItemView itemView : mViewList) {
            itemView.unfocusItem();
        }
        if (mCurrentRouteIndex >= 0 && mCurrentRouteIndex < mViewList.size()) {
            RGRouteDetailsOutlineItemView itemView = mViewList.get(mCurrentRouteIndex);
            itemView.focusItem();
        }

        setupAvoidInfo(mCurrentRouteIndex);

        BNRoutePlaner.getInstance().selectRoute(mCurrentRouteIndex);
        BNMapController.getInstance().updateLayer(13);
        if (mIsDetailOpen) {
            showRouteDetail(mCurrentRouteIndex);
        } else {
            updateLightTollOil(mCurrentRouteIndex);
        }
        updateIndicator(mCurrentRouteIndex);
    }

    /**
     * Handles only command type 3 with sub type 3, which picks a route; chooseIndex is offset by
     * 21, so 21 to 23 map to routes 0 to 2 and 24 is rejected by chooseRoute. It answers the voice
     * controller with 1 on success and 2 on failure and reports the command as handled either way.
     */
    public boolean onVoiceCommand(int cmType, int subtitute, int chooseIndex, Object object, boolean isBundleNeeded) {

        boolean handled = false;

        if (cmType == 3) {
            if (subtitute == 3) {
                if (chooseRoute(chooseIndex - 21)) {
                    BNVoiceCommandController.getInstance().commonVoiceCommandResponse(cmType, 1);
                } else {
                    BNVoiceCommandController.getInstance().commonVoiceCommandResponse(cmType, 2);
                }
                handled = true;
            }
        }

        return handled;
    }


    /**
     * Records the outcome in both statistics singletons: whether navigation started, the selected
     * index, the route count, the end time and the route's time and distance. When navigation did
     * not start the navigation stat item is reset before the event is sent.
     */
    private void statistics(boolean isStartNavi) {
        mStatItem.mStartNavi = isStartNavi;
        mStatItem.mRouteIndex = mCurrentRouteIndex;
        mStatItem.mRouteCount = BNRoutePlaner.getInstance().getRouteCnt();
        LogUtil.e(TAG, "stat test route routecount = " + mStatItem.mRouteCount);
        mStatItem.mRouteSwitchEndTime = SystemClock.elapsedRealtime();
        NaviStatItem.getInstance().setStartNaviFrom(1);
        if (mRoutePlanOutlineItemList != null && mCurrentRouteIndex >= 0 && (mCurrentRouteIndex < mRoutePlanOutlineItemList.size())) {
            RoutePlanOutlineItem item = mRoutePlanOutlineItemList.get(mCurrentRouteIndex);
            if (item != null) {
                NaviStatItem.getInstance().setRoutePlanTimeAndDist((long) item.getPassTime(), (long) item.getLength());
                mStatItem.setRoutePlanTimeAndDist((long) item.getPassTime(), (long) item.getLength());
            }
        }
        if (!isStartNavi) {
            NaviStatItem.getInstance().init();
        }
        mStatItem.onEvent();
    }

    /**
     * Shows the park button and marks that park points exist, except in comparing mode. Its click
     * toggles between fitting the map to the park points and fitting it back to the route, and
     * stops the countdown.
     */
    public void showParkButton() {
        if (mGroupView != null && !mIsSeeOtherRoute) {
            BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                    "410321", "410321");
            mHasParkPoi = true;

            mParkFocuseBtn = mGroupView.findViewById(R.id.btn_park_focuse);
            if (mParkFocuseBtn != null) {
                mParkFocuseBtn.setVisibility(View.VISIBLE);

                mParkFocuseBtn.setBackgroundDrawable(BNStyleManager
                        .getRealDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector));

                mParkFocuseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIsParkPoiFocus) {
                            mIsParkPoiFocus = false;
                            initRouteDetailMapDisplayOnce();
                        } else {
                            BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                                    "410322", "410322");
                            focusParkMap();
                        }
                        cancleCountDownTask();
                    }
                });
            }
        }
    }

    /**
     * Slides the park button in from 300 px to the left over 300 ms and keeps it visible;
     * mParkFocuseBtn must already be bound by showParkButton.
     */
    public void switchParkButton() {
        if (mHasParkPoi || mParkFocuseBtn != null) {
            anim = new TranslateAnimation(-300, 0, 0, 0);
            anim.setFillAfter(true);// 设置保持动画最后的状态
            anim.setDuration(300);// 设置动画时间
            mParkFocuseBtn.startAnimation(anim);
            mParkFocuseBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels any slide animation before hiding the button, since fill-after keeps the animation's
     * end state applied.
     */
    public void hideParkButton() {
        if (mParkFocuseBtn != null) {
            if (anim != null) {
                anim.cancel();
            }
            mParkFocuseBtn.setVisibility(View.GONE);
        }
    }

    public boolean isParkButtonShow() {
        return mParkFocuseBtn != null && mParkFocuseBtn.getVisibility() == View.VISIBLE;
    }

    /**
     * Fits the map to all park guide points plus the route's end point and blocks map route
     * selection. It returns without moving the map when there are no park points, or when a single
     * park point has exactly the end point's coordinates.
     */
    private void focusParkMap() {
        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
        ArrayList<SearchParkPoi> mParkPoiList = poiSearchModel.getSearchParkPoi();
        if (mParkPoiList == null || mParkPoiList.size() == 0) {
            return;
        }
        setForbidRouteMapClick(true);
        mIsParkPoiFocus = true;
        BNMapController.getInstance().showLayer(4, true);

        ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
        for (SearchParkPoi poi : mParkPoiList) {
            geoPoints.add(poi.mGuidePoint);
        }
        BNPoiSearcher.getInstance().updateBkgCache(geoPoints, 2);
        BNMapController.getInstance().updateLayer(4);
        BNMapController.getInstance().showLayer(4, true);

        BNRouteGuider.getInstance().setBrowseStatus(true);
        RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        if (routePlanModel != null) {
            ArrayList<RoutePlanNode> list = routePlanModel.getRouteInput();
            GeoPoint endPoint = null;
            if (list != null && list.size() > 0) {
                RoutePlanNode node = list.get(list.size() - 1);
                if (node != null) {
                    endPoint = node.mGeoPoint;
                }
            }

            if (endPoint != null) {
                geoPoints.add(endPoint);
            }

            // Exactly two points here means one park point plus the end point; identical latitude
            // and longitude in E6 units stop the fit.
            if (geoPoints.size() == 2) {
                GeoPoint point1 = geoPoints.get(0);
                GeoPoint point2 = geoPoints.get(1);
                if (point1 != null && point2 != null
                        && point1.getLatitudeE6() == point2.getLatitudeE6()
                        && point1.getLongitudeE6() == point2.getLongitudeE6()) {
                    return;
                }
            }
            // Portrait leaves out 190 dp at the bottom; landscape swaps the screen values and
            // takes 250 dp off the first.
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                Rect rect = new Rect(0, 0, ScreenUtil.getInstance().getWidthPixels(), ScreenUtil.getInstance().getHeightPixels()
                        - ScreenUtil.getInstance().dip2px(190));
                BNMapController.getInstance().updateMapViewWithGeoPoints(geoPoints, rect, true);

            } else {
                int w = ScreenUtil.getInstance().getHeightPixels();
                int h = ScreenUtil.getInstance().getWidthPixels();

                w = w - ScreenUtil.getInstance().dip2px(250);
                Rect rect = new Rect(0, 0, w, h);
                BNMapController.getInstance().updateMapViewWithGeoPoints(geoPoints, rect, false);
            }
        }
    }

    /**
     * Ignores taps within 500 ms of the last one, and logs the statistic before the null check.
     * The park index parsed from the item uid either moves the visible card to that page or opens
     * a new card.
     */
    private void handleClickPoiBkgLayer(MapItem arg) {
        if (!ForbidDaulClickUtils.isFastDoubleClick(500L)) {
            BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                    "410323", "410323");
            if (arg == null) {
                return;
            }
            int id = BNPoiSearcher.getInstance().parseBkgLayerId(arg.mUid);
            if (mParkDetailView != null && getIsParkDetailViewVisible()) {
                mParkDetailView.setCurrentItem(id);
            } else {
                showParkDetail(id);
            }


        }
    }

    /**
     * The card counts as visible only if it is set visible and every ancestor is visible too,
     * which isShown checks.
     */
    private boolean getIsParkDetailViewVisible() {
        return mParkDetailView != null && mParkDetailView.getVisibility() == View.VISIBLE && mParkDetailView.isShown();
    }

    /**
     * Hides the route panel and route layer, then shows park detail for the given park. A new
     * ParkDetailView replaces the previous one on each call.
     */
    private void showParkDetail(int mCurrentIndex) {
        if (mGroupView != null) {
            setForbidRouteMapClick(true);
            final LinearLayout parkContainerLL = (LinearLayout) mGroupView.findViewById(R.id.ll_park_detail_container);
            final ImageView prefenceBtn = (ImageView) mGroupView.findViewById(R.id.right_imageview);
            if (parkContainerLL != null) {
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parkContainerLL.getLayoutParams();
                    // Portrait fixes the card container at 160 dp; the listener grows it to 210 dp
                    // when the info layout opens and returns it to 160 dp when it closes.
                    params.height = ScreenUtil.getInstance().dip2px(160);
                    parkContainerLL.setLayoutParams(params);
                }
                if (prefenceBtn != null) {
                    prefenceBtn.setVisibility(View.GONE);
                }
                // The route layer is hidden and the map fitted to the park points before the card
                // appears, and the route panel and start button are hidden.
                BNMapController.getInstance().showLayer(13, false);
                focusParkMap();
                if (mParkFocuseBtn != null) {
                    mParkFocuseBtn.setVisibility(View.GONE);
                }
                parkContainerLL.setVisibility(View.VISIBLE);
                setAllInfoVisibilty(View.GONE);
                if (mParkDetailView != null) {
                    // Any earlier card is removed so the container holds only the new one.
                    parkContainerLL.removeView(mParkDetailView);
                }
                mParkDetailView = new ParkDetailView(mActivity, false, new ParkDetailView.IParkDetailViewListener() {
                    @Override
                    public void startCalcRoute() {
                        // Once a route is calculated from the card, park points stop showing.
                        RGParkPointModel.getInstance().setCanParkPoiShow(false);
                    }

                    @Override
                    public void infoLayoutShow() {
                        if (parkContainerLL != null && mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            LogUtil.e("dtj", "infoLayoutShow");
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parkContainerLL.getLayoutParams();
                            params.height = ScreenUtil.getInstance().dip2px(160 + 50);
                            parkContainerLL.setLayoutParams(params);
                        }
                    }

                    @Override
                    public void infoLayoutHide() {
                        if (parkContainerLL != null && mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            LogUtil.e("dtj", "infoLayoutHide");
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parkContainerLL.getLayoutParams();
                            params.height = ScreenUtil.getInstance().dip2px(160);
                            parkContainerLL.setLayoutParams(params);
                        }
                    }
                });
                parkContainerLL.addView(mParkDetailView);
                mParkDetailView.setCurrentItem(mCurrentIndex);
                BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                        "410366", "410366");
            }
        }
    }

    /**
     * Hides the card container and shows the route panel and start button again; mGroupView must
     * be bound.
     */
    private void hideParkDetail() {
        final LinearLayout parkContainerLL = (LinearLayout) mGroupView.findViewById(R.id.ll_park_detail_container);
        if (parkContainerLL != null) {
            parkContainerLL.setVisibility(View.GONE);
            setAllInfoVisibilty(View.VISIBLE);
            parkContainerLL.removeView(mParkDetailView);
        }
    }

    /**
     * Drops the park card and clears the park point cache and its map layer; mRPHandler runs it
     * first when a replan succeeds.
     */
    private void clearParkDetailAfterReCalc() {
        hideParkDetail();
        mParkDetailView = null;
        BNPoiSearcher.getInstance().clearBkgCache();
        BNMapController.getInstance().updateLayer(4);
        BNMapController.getInstance().showLayer(4, false);

    }

    /**
     * Loads park guide points from the POI search model into the background cache, shows them on
     * layer 4, calls focusItem with false for each index, and shows the park button. It is skipped
     * in comparing mode or when there are no park results.
     */
    public void showParkPoiOnMap() {
        if (!mIsSeeOtherRoute) {
            PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
            ArrayList<SearchParkPoi> mParkPoiList = poiSearchModel.getSearchParkPoi();
            if (mParkPoiList == null || mParkPoiList.size() == 0) {
                LogUtil.e(TAG, "searchAroundPark Result size is zero");
                return;
            }
            ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
            for (SearchParkPoi poi : mParkPoiList) {
                geoPoints.add(poi.mGuidePoint);
            }

            BNPoiSearcher.getInstance().updateBkgCache(geoPoints, 2);
            BNMapController.getInstance().updateLayer(4);
            BNMapController.getInstance().showLayer(4, true);
            for (int i = 0; i < geoPoints.size(); i++) {
                BNMapController.getInstance().focusItem(4, i, false);
            }
            showParkButton();
        }
    }

    /**
     * Clears the park point cache, hides layer 4 and hides the park button; node browsing calls it
     * on entry.
     */
    public void hideParkPoiOnMap() {
        BNPoiSearcher.getInstance().clearBkgCache();
        BNMapController.getInstance().updateLayer(4);
        BNMapController.getInstance().showLayer(4, false);
        hideParkButton();
    }

    /**
     * Lets the owner mark the entry animation as played, which makes setupRouteOutline show stamps
     * directly and onShow skip the animation.
     */
    public void setHasPlayAnimation(boolean hasplayAnimation) {
        this.hasplayAnimation = hasplayAnimation;
    }
}

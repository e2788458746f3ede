/*
 * Builds a screen that pages through the yaw points listed in RGUgcRoadModel, one ViewPager page
 * per point, with a row of tag dots, up and down arrows, and the shared map surface moved into its
 * own frame. The constructor inflates a portrait or landscape layout by map mode, moves the map
 * view in, styles the controls and wires the listeners. Each page change unfocuses the old item on
 * map layer 24, updates the tags and arrows, recentres the map on the new point and focuses it.
 * mCurShowingItem is the shared index behind all of this, and onResume/onPause add and remove the
 * map observer as a pair.
 */
package com.baidu.navisdk.ui.ugc.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.jni.nativeif.JNIUgcRoadControl;
import com.baidu.navisdk.model.datastruct.UgcPointInfo;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMCommentRouteDialog;
import com.baidu.navisdk.ui.routeguide.model.RGUgcRoadModel;
import com.baidu.navisdk.ui.ugc.adapter.UgcYawCommentAdapter;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.widget.HeightWrapableViewPager;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.map.MapController;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import android.support.v4.view.ViewPager;

import java.util.List;

public class UgcYawCommentView {

    /**
     * Handed to the adapter at construction and to the comment-route dialog on each open.
     */
    protected int mCurOrientation = Configuration.ORIENTATION_PORTRAIT;

    private static final String TAG = "RGMMUgcYawCommentView";

    private Activity mActivity = null;

    private View mParentView = null;

    private MapGLSurfaceView mNMapView;

    private RelativeLayout mBgView = null;

    private ViewPager mViewPager = null;

    private ImageView mBtnBack;

    private ImageView mBtnDown;

    private ImageView mBtnUp;

    private LinearLayout mTagLayout;

    private RelativeLayout mYawNumLayout;

    private ImageView mBtnCommentRoute;

    private ImageView[] mTagViews;

    private UgcYawCommentAdapter mUgcYawCommentAdapter = null;

    private List<UgcPointInfo> mUgcYawItems;

    /**
     * Index of the page on show. It indexes mTagViews, the items of map layer 24 and mUgcYawItems,
     * so all three must stay the same length. Handlers turn a value of -1 into 0 before using it.
     */
    private int mCurShowingItem = 0;

    private UgcYawCommentCallback mUgcYawCommentCallback;

    private RGMMCommentRouteDialog mCommentRouteDialog;

    /**
     * @param activity                活动
     * @param parent                  配置参数
     * @param mapCtrl                 地图视图
     * @param ugcYawCommentCallback   回调函数
     * @param curOrientation          朝向
     */
    public UgcYawCommentView(final Activity activity, final Bundle parent, final MapGLSurfaceView mapCtrl,
                             final UgcYawCommentCallback ugcYawCommentCallback, final int curOrientation) {
        mActivity = activity;
        mUgcYawCommentCallback = ugcYawCommentCallback;
        // mCurOrientation comes from the curOrientation argument. In map mode portrait is
        // requested below, so it is set to portrait there.
        mCurOrientation = curOrientation;

        // Map mode requests portrait and uses the portrait layout. Otherwise the landscape layout
        // is used and the orientation passed in is kept.
        if (BNSettingManager.isUsingMapMode()) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mCurOrientation = Configuration.ORIENTATION_PORTRAIT;

            try {
                // An inflate failure is swallowed and leaves mParentView null, so the check below
                // ends the constructor with every view field still null and no listeners set.
                mParentView = (RelativeLayout) JarUtils.inflate(activity,
                        R.layout.nsdk_layout_ugc_yaw_comment, null);
            } catch (Exception e) {
            }

        } else {
            try {
                mParentView = (RelativeLayout) JarUtils.inflate(activity,
                        R.layout.nsdk_layout_ugc_yaw_comment_land, null);
            } catch (Exception e) {
            }
        }
        mNMapView = mapCtrl;
        if (mParentView == null) {
            return;
        }

        mBgView = (RelativeLayout) mParentView
                .findViewById(R.id.mapview_frame);

        // 初始化各控件
        mBtnBack = (ImageView) mParentView.findViewById(R.id.left_imageview);
        mBtnDown = (ImageView) mParentView.findViewById(R.id.pager_down);
        mBtnUp = (ImageView) mParentView.findViewById(R.id.pager_up);
        mTagLayout = (LinearLayout) mParentView.findViewById(R.id.tag_layout);
        mBtnUp.setVisibility(View.INVISIBLE);

        mYawNumLayout = (RelativeLayout) mParentView.findViewById(R.id.ugc_yaw_num_layout);
        mBtnCommentRoute = (ImageView) mParentView.findViewById(R.id.right_imageview);

        // Both branches look up the same id. Only the cast differs: map mode expects the
        // height-wrapping pager subclass.
        if (BNSettingManager.isUsingMapMode()) {
            mViewPager = (HeightWrapableViewPager) mParentView
                    .findViewById(R.id.ugc_viewpager);
        } else {
            mViewPager = (ViewPager) mParentView.findViewById(R.id.ugc_viewpager);
        }
        // This list goes to the adapter and also sets how many tag dots setListener builds, so
        // pages and dots match as long as the list is unchanged.
        mUgcYawItems = RGUgcRoadModel.getInstance().getUgcYawItems();
        mUgcYawCommentAdapter = new UgcYawCommentAdapter(activity, mUgcYawItems, mCurOrientation,
                mUgcUgcYawCommentAdapterCallback);
        if (mBgView != null) {
            // Emptied first so the frame holds only the map view added below.
            mBgView.removeAllViews();
        }

        if (mNMapView != null) {
            // 将mapview从原父容器中移除后添加进来
            try {
                // An Android view can have only one parent, and addView on a view that is still
                // attached throws IllegalStateException. So the map view is detached from its
                // current container first.
                ViewParent viewParent = mNMapView.getParent();
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(mNMapView);
                }
            } catch (Exception e) {
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mBgView.addView(mNMapView, lp);
            mParentView.requestLayout();
        }
        // Runs before setListener, while mTagViews is still null, so the tag loop in onUpdateStyle
        // is skipped here. setListener then marks the tags itself.
        onUpdateStyle(BNStyleManager.getDayStyle());
        setListener();
    }

    /**
     * The back and comment-route buttons are wired even when there are no items. The tag row,
     * arrows and pager are set up only when the list has entries.
     */
    private void setListener() {
        if (mBtnBack != null) {
            mBtnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Rapid repeat taps are dropped so that onUgcBackPressed fires once per tap
                    // burst.
                    if (ForbidDaulClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (mUgcYawCommentCallback != null) {
                        mUgcYawCommentCallback.onUgcBackPressed();
                    }
                }
            });
        }
        if (mBtnCommentRoute != null) {
            mBtnCommentRoute.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Records the statistics event before opening the dialog with the stored
                    // orientation.
                    BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410378", "410378");
                    showCommentRouteView(mCurOrientation);
                }
            });
        }
        // With a null or empty list nothing below runs. No tags are built and no adapter is set
        // on the pager.
        if (mUgcYawItems == null || mUgcYawItems.size() == 0) {
            return;
        }
        // One dot per item in list order, so dot i stands for page i.
        mTagViews = new ImageView[mUgcYawItems.size()];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // 5dp on each side, converted to pixels for the current screen density.
        lp.leftMargin = ScreenUtil.getInstance().dip2px(5);
        lp.rightMargin = ScreenUtil.getInstance().dip2px(5);
        for (int i = 0; i < mUgcYawItems.size(); i++) {
            mTagViews[i] = new ImageView(mActivity);
            mTagViews[i].setImageDrawable(BNStyleManager.getDrawable(R.drawable.bnav_poi_detail_ic_tag_normal));
            mTagLayout.addView(mTagViews[i], lp);
        }

        // Dot 0 is selected to match the pager, which starts on page 0 once the adapter is set.
        mTagViews[0].setImageDrawable(BNStyleManager.getDrawable(R.drawable.bnav_poi_detail_ic_tag_select));
        mBtnUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (ForbidDaulClickUtils.isFastDoubleClick()) {
                    return;
                }

                // Moves back only when past the first page. mCurShowingItem itself changes later,
                // in onPageSelected.
                if (mCurShowingItem > 0) {
                    mViewPager.setCurrentItem(mCurShowingItem - 1, true);
                }
            }
        });

        mBtnDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (ForbidDaulClickUtils.isFastDoubleClick()) {
                    return;
                }

                // Negative values are clamped to 0 first. With 3 items, index 1 moves to page 2,
                // and at index 2 nothing happens because 2 is not below 3 - 1.
                if (mCurShowingItem < 0) {
                    mCurShowingItem = 0;
                }
                if (mCurShowingItem < mUgcYawItems.size() - 1) {
                    mViewPager.setCurrentItem(mCurShowingItem + 1, true);
                }
            }
        });

        if (mViewPager != null) {
            // The adapter is attached only here, so an empty list leaves the pager with no
            // adapter.
            mViewPager.setAdapter(mUgcYawCommentAdapter);

            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(final int state) {

                }

                @Override
                public void onPageScrolled(final int position, final float positionOffset,
                                           final int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(final int position) {
                    if (mCurShowingItem == -1) {
                        mCurShowingItem = 0;
                    }
                    // 将之前的选中图层失焦
                    LogUtil.e(TAG, "focusItem==11====  SetFocus mCurShowingItem:" + mCurShowingItem);
                    // mCurShowingItem still holds the previous page at this point. So this
                    // unfocuses the old map item and the next statement resets the old dot. Going
                    // from page 0 to 1 unfocuses item 0 and greys dot 0, then selects dot 1 and
                    // focuses item 1.
                    BNMapController.getInstance().focusItem(24, mCurShowingItem, false);
                    BNMapController.getInstance().updateLayer(24);

                    mTagViews[mCurShowingItem].setImageDrawable(BNStyleManager
                            .getDrawable(R.drawable.bnav_poi_detail_ic_tag_normal));

                    mCurShowingItem = position;
                    mTagViews[mCurShowingItem].setImageDrawable(BNStyleManager
                            .getDrawable(R.drawable.bnav_poi_detail_ic_tag_select));
                    // Up is hidden on the first page and Down on the last. With one item both are
                    // hidden.
                    if (mCurShowingItem == 0) {
                        mBtnUp.setVisibility(View.INVISIBLE);
                    } else {
                        mBtnUp.setVisibility(View.VISIBLE);
                    }

                    if (mCurShowingItem == mTagViews.length - 1) {
                        mBtnDown.setVisibility(View.INVISIBLE);
                    } else {
                        mBtnDown.setVisibility(View.VISIBLE);
                    }
                    // Recentres the map on the new point before it is focused, so the focus
                    // applies to the point just centred.
                    focusYawPointItem();
                    // 将当前页面选中图层聚焦
                    LogUtil.e(TAG, "focusItem==22====  SetFocus mCurShowingItem:" + mCurShowingItem);
                    BNMapController.getInstance().focusItem(24, mCurShowingItem, true);
                    BNMapController.getInstance().updateLayer(24);
                }
            });
        }
    }

    public void requestToShowItem(final int itemIndex) {
        // Only non-negative indexes are accepted, bounded by the adapter count when an adapter
        // exists. mCurShowingItem is set after the page change. So when onPageSelected runs, its
        // unfocus and tag-reset steps act on the page shown before.
        if (itemIndex >= 0 && (mUgcYawCommentAdapter == null || itemIndex < mUgcYawCommentAdapter.getCount())) {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(itemIndex);
            }
            mCurShowingItem = itemIndex;
        }
    }


    /**
     * 将地图中心移动到当前选中的偏航点
     */
    public void focusYawPointItem() {
        // The native side receives the index before any range check. The map is moved only when
        // the index is inside the list and the point has a view position.
        JNIUgcRoadControl.sInstance.setCurSelectYawPointIdx(mCurShowingItem);
        if (mUgcYawItems != null && mCurShowingItem >= 0 && mCurShowingItem < mUgcYawItems.size()) {
            UgcPointInfo focusYaw = mUgcYawItems.get(mCurShowingItem);
            if (focusYaw != null) {
                GeoPoint geopoint = focusYaw.mViewPoint;
                if (geopoint != null) {
                    LogUtil.e(TAG, "focusYawPointItem  geopoint.longitude:" + geopoint.getLongitudeE6()
                            + "getUgcYawPointList  geopoint.getLatitudeE6:" + geopoint.getLatitudeE6() + " mCurShowingItem " + mCurShowingItem);
                    // Only the centre of the current map status is replaced, by the Mercator x/y
                    // that LLE62MC gives for the E6 longitude/latitude. Other status fields are
                    // kept, and the move is animated as a position change.
                    MapStatus curMapStatus = BNMapController.getInstance().getMapStatus();
                    Bundle mercatorBundle = CoordinateTransformUtil.LLE62MC(geopoint.getLongitudeE6(), geopoint.getLatitudeE6());
                    curMapStatus._CenterPtX = mercatorBundle.getInt("MCx");
                    curMapStatus._CenterPtY = mercatorBundle.getInt("MCy");

                    BNMapController.getInstance().setMapStatus(curMapStatus, MapController.AnimationType.eAnimationPos);
                }
            }
        }
    }

    public View getParentView() {
        return mParentView;
    }

    public void onUpdateOrientation(final int orientation) {

    }

    /**
     * Reapplies every themed drawable and color for the day or night style. The dot row is reset
     * to normal, then the current index is marked when it is in range, and the adapter restyles
     * its pages.
     */
    public void onUpdateStyle(final boolean isDayStyle) {
        mBtnDown.setImageDrawable(BNStyleManager.getDrawable(R.drawable.bnav_poi_detail_ic_down_selector));
        mBtnUp.setImageDrawable(BNStyleManager.getDrawable(R.drawable.bnav_poi_detail_ic_up_selector));
        mBtnDown.setBackgroundDrawable(BNStyleManager
                .getDrawable(R.drawable.bnav_common_bg_pressed_mask_selector));
        mBtnUp.setBackgroundDrawable(BNStyleManager
                .getDrawable(R.drawable.bnav_common_bg_pressed_mask_selector));
        mViewPager.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_rg_menu_panel));
        mYawNumLayout.setBackgroundDrawable(BNStyleManager
                .getDrawable(R.drawable.bnav_common_bg_pressed_mask_selector));
        if (mTagViews != null) {
            for (int i = 0; i < mTagViews.length; i++) {
                mTagViews[i].setImageDrawable(BNStyleManager.getDrawable(R.drawable.bnav_poi_detail_ic_tag_normal));
            }
            if (mCurShowingItem >= 0 && mCurShowingItem < mTagViews.length) {
                mTagViews[mCurShowingItem].setImageDrawable(BNStyleManager
                        .getDrawable(R.drawable.bnav_poi_detail_ic_tag_select));
            }
        }
        if (mUgcYawCommentAdapter != null) {
            mUgcYawCommentAdapter.updateStyle();
        }
    }

    /**
     * Registers the observer, shows and refreshes layer 24, hides both arrows for a single item,
     * and recentres on the current point. The focus call waits 500 ms and reads mCurShowingItem
     * only when it runs, so the index in use then is the one focused.
     */
    public void onResume() {
        BNMapController.getInstance().addObserver(mBNMapObserver);
        LogUtil.e(TAG, " ugcpopup  roadname  updateLayer11 NE_Map_Layer_Type_UGC_ReRoute_Popup ");
        BNMapController.getInstance().showLayer(24, true);
        BNMapController.getInstance().updateLayer(24);
        if (mUgcYawItems != null && mUgcYawItems.size() == 1) {
            mBtnUp.setVisibility(View.INVISIBLE);
            mBtnDown.setVisibility(View.INVISIBLE);
        }
        focusYawPointItem();
        // 延迟聚焦当前选中项
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BNMapController.getInstance().focusItem(24, mCurShowingItem, true);
            }
        }, 500);

    }

    public void onPause() {
        // Removes the same observer instance that onResume added, so the calls must come in
        // resume/pause pairs.
        BNMapController.getInstance().deleteObserver(mBNMapObserver);
    }

    public void onBackPressed() {
        // The native submit result is only logged. This path is separate from the on-screen back
        // button, which goes through UgcYawCommentCallback.
        boolean ret = JNIUgcRoadControl.sInstance.submitAddUGCInGuideEnd();
        LogUtil.e("RGMMUgcYawCommentView", "  onBackPressed==== submitAddUGCInGuideEnd ret " + ret);
    }

    public interface UgcYawCommentCallback {
        void onUgcBackPressed();
    }


    /**
     * 点击底图pop响应
     */
    private void handleClickPoiBkgLayer(MapItem arg) {

    }

    /**
     * Only event type 1 with code 265 passes its object, cast to MapItem, on to
     * handleClickPoiBkgLayer. The other listed codes are only logged.
     */
    private BNMapObserver mBNMapObserver = new BNMapObserver() {

        @Override
        public void update(BNSubject subject, int eventType, int intExt, Object obj) {
            switch (eventType) {
                case 1: {
                    switch (intExt) {
                        case 264: {
                            LogUtil.e(TAG, "BNMapObserver.EventGesture.EVENT_CLICKED_BASE_POI_LAYER");
                            break;
                        }
                        case 265: {
                            LogUtil.e(TAG, "BNMapObserver.EventGesture.EVENT_CLICKED_POI_BKG_LAYER");
                            MapItem bkgItem = ((MapItem) obj);
                            handleClickPoiBkgLayer(bkgItem);
                            break;
                        }
                        case 277: {
                            LogUtil.e(TAG, "BNMapObserver.EventGesture.EVENT_CLICKED_POI_LAYER");
                            break;
                        }
                    }
                }
                break;
                case 2: {
                    switch (intExt) {
                        case 517: {
                            LogUtil.e(TAG, "BNMapObserver.EventGesture.EVENT_LONGPRESS");
                            MotionEvent event = (MotionEvent) obj;
                            break;
                        }
                    }
                }
                break;
            }

        }
    };


    /**
     * 初始化地图图层模式
     */
    public void onInitMap() {
        LogUtil.e(TAG, "onInitMap zzt ");
        // Switches the map controller to layer mode 11.
        BNMapController.getInstance().setLayerMode(11);
    }

    /**
     * Called by the adapter when a road entry is tapped. It logs a statistics event and asks the
     * pager for the page after the current index, with smooth scrolling.
     */
    private UgcYawCommentAdapter.UgcUgcYawCommentAdapterCallback mUgcUgcYawCommentAdapterCallback =
            new UgcYawCommentAdapter.UgcUgcYawCommentAdapterCallback() {

        @Override
        public void onUgcRoadClick() {
            BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410377", "410377");
            if (mUgcYawCommentAdapter == null || (mCurShowingItem >= 0 && mCurShowingItem < mUgcYawCommentAdapter.getCount())) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(mCurShowingItem + 1, true);
                }
            }
        }
    };

    /**
     * Removing all children detaches the map view from this frame, so it can be attached
     * elsewhere. Both view references are then dropped, and getParentView returns null from here
     * on.
     */
    public void onDestroyView() {
        LogUtil.e(TAG, "onDestroyView zzt ");
        if (mBgView != null) {
            LogUtil.e(TAG, "onDestroyView zzt11 ");
            mBgView.removeAllViews();
            mBgView = null;
        }
        mParentView = null;
    }

    public void showCommentRouteView(int currentOrientation) {
        // Any open dialog is dismissed and a new one is built on every call, so it always uses the
        // orientation passed in this time.
        if (mCommentRouteDialog != null) {
            mCommentRouteDialog.dismiss();
            mCommentRouteDialog = null;
        }
        if (mCommentRouteDialog == null) {
            mCommentRouteDialog = new RGMMCommentRouteDialog(mActivity, currentOrientation);
        }
        if (mCommentRouteDialog != null) {
            mCommentRouteDialog.show();
        }
    }

}

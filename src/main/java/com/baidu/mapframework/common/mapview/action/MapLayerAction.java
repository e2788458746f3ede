/*
 * Runs the map-layer button and its layer panel. A click toggles a MapLayerWindowFragment shown
 * over a dimmed container that is found by tag in the activity's decor view. The first show builds
 * a spacer sized to reach below the button, holding the close button and hot-map sample, and adds
 * the fragment; later shows only resize the spacer and show the fragment again. The panel is
 * dismissed by the close button, a tap on the container, a MotionEvent on the bus, or state
 * destroy. The first MapInitEvent applies the saved map mode and the favourite and hot layers.
 */
package com.baidu.mapframework.common.mapview.action;

import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.HeatMapLayerButtonEvent;
import com.baidu.mapframework.common.beans.map.ControlLayerBtnEvent;
import com.baidu.mapframework.common.beans.map.FavLayerHideEvent;
import com.baidu.mapframework.common.beans.map.FavLayerShowUpdateEvent;
import com.baidu.mapframework.common.beans.map.HotLayerHideEvent;
import com.baidu.mapframework.common.beans.map.HotLayerShowEvent;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MapLayerWindowFragment;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

public class MapLayerAction implements Binder, Stateful {
    private EventBus mEventBus;
    private MapGLSurfaceView mMapView;
    private MapLayerWindowFragment mFragment;
    private SimpleMapLayout mParent;
    private ImageButton mMapLayersBtn;
    private MapViewConfig mMapViewConfig;
    private LinearLayout mLayerContainer;
    private FragmentActivity mActivity;
    /**
     * False until the first show has added the fragment; after that, shows use show() instead of
     * add().
     */
    private boolean isPopWindowInited = false;
    // 隐藏图层弹窗的按钮
    private View mCloseLayerBtn;
    private LinearLayout mHotExample;
    private Animation hyperspaceJumpAnimation;
    /**
     * Static, so the saved layer state is applied once for all instances.
     */
    private static boolean isBaseMapInited = false;
    /**
     * Marks the spacer view so later shows can find and resize it.
     */
    private static String EMPTY_VIEW_TAG = "empty";

    /**
     * Parent must be a SimpleMapLayout and the container activity a FragmentActivity. If the
     * tagged container lookup throws or finds nothing, mLayerContainer is null and showing and
     * dismissing do nothing.
     */
    public MapLayerAction(View parent) {
        mEventBus = EventBus.getDefault();
        mParent = (SimpleMapLayout)parent;
        mMapViewConfig = MapViewConfig.getInstance();
        mActivity = (FragmentActivity)TaskManagerFactory.getTaskManager().getContainerActivity();
        String tag = mActivity.getString(R.string.tag_map_layer);
        try {
            mLayerContainer = (LinearLayout)mActivity.getWindow().getDecorView().findViewWithTag(tag);
        } catch (Exception e) {
            mLayerContainer = null;
        }
        mMapLayersBtn = (ImageButton)parent.findViewById(R.id.map_layers);
        mMapView = MapViewFactory.getInstance().getMapView();
        mFragment = new MapLayerWindowFragment();
        mFragment.setPageTag(mParent.getPageTag());

        mCloseLayerBtn = LayoutInflater.from(mActivity).inflate(R.layout.maplayer_close_btn, null);

        ImageView btn = (ImageView)mCloseLayerBtn.findViewById(R.id.map_layers_close);
        mHotExample = (LinearLayout)mCloseLayerBtn.findViewById(R.id.ll_hot_example);

        btn.setOnClickListener(mDismissClickListener);

        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hot_example);

        // Hides the hot-map sample when its animation ends, so it is visible for one run only.
        hyperspaceJumpAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                mHotExample.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationStart(Animation arg0) {

            }

        });

    }

    private View.OnClickListener mDismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissPopupWindow();
        }
    };

    /**
     * Logs the click, restarts view statistics, and clears the hot-layer new marker when that flag
     * and the city hot-map info are both true. It then toggles the panel on the fragment's
     * visibility.
     */
    @Binding({ @Id(R.id.map_layers) })
    private void onMapLayersClick(View v) {
        ControlLogStatistics.getInstance().addLog(mParent.getPageTag() + ".layerManButton");
        MapViewLogStaticstics.getInstance().restart(mParent.getPageTag());
        if (GlobalConfig.getInstance().isHotMapLayerNewOn() && (MapDataEngine.getInstance().getHotMapCityInfo())) {
            GlobalConfig.getInstance().setLayerNewOnOff(false);
        }
        if (mFragment != null && mFragment.isVisible()) {
            dismissPopupWindow();
        } else {
            showPopupWindow();
        }
    }

    /**
     * Button top in window, minus the status bar top, plus the button height. For example, 300 -
     * 50 + 80 = 330 px from the status bar to the button's bottom.
     */
    private int caculateMarginTop() {
        int[] location = new int[2];
        Rect rect = new Rect();
        Window win = mActivity.getWindow();
        win.getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top; // 获得状态栏高度
        mMapLayersBtn.getLocationInWindow(location);
        int iMarginTop = location[1] - statusBarHeight + mMapLayersBtn.getHeight();
        return iMarginTop;
    }

    private void onEventMainThread(MapInitEvent event) {
        // Static guard: repeated or sticky MapInitEvents do nothing after the first.
        if (!isBaseMapInited) {
            isBaseMapInited = true;
            initMapLayerStatus();
        }
    }

    private void onEventMainThread(ControlLayerBtnEvent event) {
        if (!event.getIfShow()) {
            mMapLayersBtn.setVisibility(View.GONE);
        } else {
            mMapLayersBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 2D and 3D animate tilt to 0 or -65 over 1000 ms; satellite only switches imagery and keeps
     * the tilt. Show or hide events then go out for the favourite and hot layers.
     */
    private void initMapLayerStatus() {
        MapStatus mapStatus = mMapView.getMapStatus();
        switch (MapViewConfig.getInstance().getMapMode()) {
            case _2D:
                mMapView.setSatellite(false);
                mapStatus.overlooking = 0;
                mMapView.animateTo(mapStatus, 1000);
                break;
            case SATELLITE:
                mMapView.setSatellite(true);
                break;
            case _3D:
                mMapView.setSatellite(false);
                mapStatus.overlooking = -65;
                mMapView.animateTo(mapStatus, 1000);
                break;
        }
        // 某些图层随mapview启动的
        GlobalConfig globalConfig = GlobalConfig.getInstance();
        EventBus.getDefault().post(
                globalConfig.isFavouriteLayerOn() ? new FavLayerShowUpdateEvent() : new FavLayerHideEvent());
        EventBus.getDefault().post(globalConfig.isHotMapLayerOn() ? new HotLayerShowEvent() : new HotLayerHideEvent());
    }

    public boolean isPopupWindowShowing() {
        return (mFragment != null && mFragment.isVisible());
    }

    /**
     * Does nothing when the container was not found. prepareData runs before the transaction that
     * shows the fragment.
     */
    private void showPopupWindow() {
        if (mLayerContainer != null) {
            mCloseLayerBtn.setVisibility(View.VISIBLE);
            mLayerContainer.setClickable(true);
            mHotExample.clearAnimation();
            // 图层弹窗背景色
            mLayerContainer.setBackgroundColor(0xFF000000);
            // 设置图层面板背景的透明度
            mLayerContainer.getBackground().setAlpha(100);
            mFragment.prepareData();
            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.layer_pop_in, R.anim.layer_pop_out);
            // removeAllViews empties the container before the spacer is added. The fragment goes
            // into the android.R.id.tabhost container.
            if (!isPopWindowInited) {
                LinearLayout v = new LinearLayout(mActivity);
                v.setTag(EMPTY_VIEW_TAG);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, caculateMarginTop());
                v.setLayoutParams(params);
                v.addView(mCloseLayerBtn);
                mLayerContainer.removeAllViews();
                mLayerContainer.addView(v);
                mLayerContainer.setOnClickListener(mDismissClickListener);
                ft.add(android.R.id.tabhost, mFragment);
                isPopWindowInited = true;
            } else {
                // The height is recomputed on each show, since the button may have moved.
                LinearLayout v = (LinearLayout)mLayerContainer.findViewWithTag(EMPTY_VIEW_TAG);
                if (v != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, caculateMarginTop());
                    v.setLayoutParams(params);
                }
                ft.show(mFragment);
            }
            ft.commit();
        }
    }

    /**
     * Every step checks its own state, so calling this while already hidden changes nothing.
     */
    public void dismissPopupWindow() {
        if (null == mLayerContainer) {
            return;
        }
        if ((mLayerContainer != null) && (mLayerContainer.getVisibility() == View.VISIBLE)) {
            mLayerContainer.setClickable(false);
            mLayerContainer.setBackgroundColor(0x00000000);
        }
        if (mCloseLayerBtn != null) {
            mCloseLayerBtn.setVisibility(View.GONE);
        }
        if (mHotExample != null) {
            mHotExample.clearAnimation();
            mHotExample.setVisibility(View.GONE);
        }
        // Hides only a visible fragment whose activity is not finishing and whose manager is not
        // destroyed. commitAllowingStateLoss lets this run after state is saved, as from
        // onStateDestroy.
        if (mFragment != null && mFragment.isVisible()) {
            if (!mActivity.isFinishing()) {
                FragmentManager manager = mActivity.getSupportFragmentManager();
                if (!manager.isDestroyed()) {
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.setCustomAnimations(R.anim.layer_pop_in, R.anim.layer_pop_out);
                    ft.hide(mFragment);
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void onBinded() {
    }

    @Override
    public void onStateCreate() {
        mEventBus.registerSticky(this);
    }

    @Override
    public void onStateDestroy() {
        mEventBus.unregister(this);
        // Unregisters first, then closes any open panel.
        dismissPopupWindow();
    }

    private void onEventMainThread(MotionEvent event) {
        // Any MotionEvent posted on the bus closes the panel.
        dismissPopupWindow();
    }

    private void onEventMainThread(HeatMapLayerButtonEvent event) {
        // Checked plays the sample animation, which hides the sample when it ends; unchecked hides
        // it at once.
        if (event.isChecked()) {
            mHotExample.setVisibility(View.VISIBLE);
            mHotExample.startAnimation(hyperspaceJumpAnimation);
        } else {
            mHotExample.clearAnimation();
            mHotExample.setVisibility(View.GONE);
        }
    }
}

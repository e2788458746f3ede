/*
 * Hosts the map-based UGC link picker. onCreate creates a navigation map view, builds the picker
 * view on it with the launch extras, shows it, follows day/night changes and initialises the map.
 * The remaining lifecycle calls go to the picker only when it exists. Resume copies the map's
 * traffic switch into the navigation settings, and pause copies it back. Going back from the
 * picker finishes the activity and destroys the map view.
 */
package com.baidu.baidunavis.wrapper;

import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavDayNightController;
import com.baidu.baidunavis.control.NavMapController;
import com.baidu.baidunavis.ui.BNUgcPickLinkOnMapActivity;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.ui.ugc.view.UgcPickLinkOnMapView;
import com.baidu.navisdk.ui.ugc.view.UgcPickLinkOnMapView.UgcPickLinkOnMapViewCallback;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BNUgcPickLinkOnMapActivityWrapper {

    private static final String TAG = "BNUgcPickLinkOnMapActivityWrapper";
    private UgcPickLinkOnMapView mUgcPickLinkOnMapView;
    private BNUgcPickLinkOnMapActivity mBNUgcPickLinkOnMapActivity;
    /**
     * The map view is destroyed even when the activity field is null, after the activity has been
     * told to finish.
     */
    private UgcPickLinkOnMapViewCallback mUgcPickLinkOnMapViewCallback = new UgcPickLinkOnMapViewCallback() {

        @Override
        public void onUgcJumpBack() {
            if (mBNUgcPickLinkOnMapActivity != null) {
                mBNUgcPickLinkOnMapActivity.finish();
            }
            NavMapController.getInstance().destroyNMapView();
        }
    };

    // 监听昼夜模式改变
    private NavDayNightController.OnDayNightChangedListener mOnDayNightChangedListener = new NavDayNightController.OnDayNightChangedListener() {

        @Override
        public void onDayNightChanged(boolean isDay) {
            // Day selects style mode 2 and night 3, the same as the UGC manager page.
            BNMapController.getInstance().setStyleMode(
                    isDay ? 2 : 3);
            if (mUgcPickLinkOnMapView != null) {
                mUgcPickLinkOnMapView.onUpdateStyle(isDay);
            }
        }
    };

    public BNUgcPickLinkOnMapActivityWrapper(BNUgcPickLinkOnMapActivity ugcPickLinkOnMapActivity) {
        mBNUgcPickLinkOnMapActivity = ugcPickLinkOnMapActivity;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Without the jar, the activity finishes at once. The picker stays null and the forwarding
        // methods below do nothing.
        if (!JarUtils.getAsJar()) {
            mBNUgcPickLinkOnMapActivity.finish();
        } else {
            // The map view is created first because the picker view is built on it.
            MapGLSurfaceView nMapView = NavMapController.getInstance().createNMapView(mBNUgcPickLinkOnMapActivity);
            mUgcPickLinkOnMapView = new UgcPickLinkOnMapView(mBNUgcPickLinkOnMapActivity.getIntent()
                    .getExtras(), mBNUgcPickLinkOnMapActivity, nMapView,
                    mUgcPickLinkOnMapViewCallback);

            // Only a picker with a parent view is shown, registered for day/night and has its map
            // initialised. The current mode is applied before registering.
            if (mUgcPickLinkOnMapView != null && mUgcPickLinkOnMapView.getParentView() != null) {
                mBNUgcPickLinkOnMapActivity.setContentView(mUgcPickLinkOnMapView.getParentView());
                // 监听夜间模式变化
                mOnDayNightChangedListener.onDayNightChanged(NavDayNightController.getInstance()
                        .isDay());
                NavDayNightController.getInstance().registerDayNightListener(
                        mOnDayNightChangedListener);
                onInitMap();
            }
        }

    }

    /**
     * Not called from onCreate in this class. It forwards to the picker only when the host calls
     * it.
     */
    protected void onInitView() {
        if (mUgcPickLinkOnMapView != null) {
            mUgcPickLinkOnMapView.onInitView();
        }
    }

    public void onUpdateOrientation(Configuration newConfig) {
        if (mUgcPickLinkOnMapView != null) {
            int orientation = newConfig.orientation;
            mUgcPickLinkOnMapView.onUpdateOrientation(orientation);
        }

    }

    public void onUpdateStyle(boolean isDay) {
        if (mUgcPickLinkOnMapView != null) {
            mUgcPickLinkOnMapView.onUpdateStyle(isDay);
        }

    }

    public void onResume() {
        // 更新真实的百度交通设置到导航设置
        boolean bTrafficEnable = NavMapAdapter.getInstance().getBaiduMapTraffic();
        // Read on every resume, so a change made on the map page since the last pause is picked
        // up.
        BNSettingManager.setRoadCondOnOff(bTrafficEnable);
        if (mUgcPickLinkOnMapView != null) {
            mUgcPickLinkOnMapView.onResume();
        }
    }

    public void onPause() {
        if (mUgcPickLinkOnMapView != null) {
            mUgcPickLinkOnMapView.onPause();
        }
        // 更新导航的传入的交通设置
        boolean bTrafficEnable = BNSettingManager.isRoadCondOnOrOff();
        NavMapAdapter.getInstance().setBaiduMapTraffic(bTrafficEnable);
    }

    public void onStop() {
        if (mUgcPickLinkOnMapView != null) {
            mUgcPickLinkOnMapView.onStop();
        }
    }

    public void onDestroyView() {
        if (mUgcPickLinkOnMapView != null) {
            mUgcPickLinkOnMapView.onDestroyView();
        }
    }

    protected void onInitMap() {
        if (mUgcPickLinkOnMapView != null) {
            mUgcPickLinkOnMapView.onInitMap();
        }
    }

    public void onDestroy() {
        // Unregisters whether or not a picker was built, then destroys the picker if there is one.
        NavDayNightController.getInstance().unregisterDayNightListener(mOnDayNightChangedListener);
        if (mUgcPickLinkOnMapView != null) {
            mUgcPickLinkOnMapView.onDestroy();
        }
    }

    /**
     * Returns true when the picker took the back press. It returns false when there is none,
     * leaving the press to the activity.
     */
    public boolean onBackPressed() {
        boolean ret = false;
        if (mUgcPickLinkOnMapView != null) {
            ret = true;
            mUgcPickLinkOnMapView.onBackPressed();
        }
        return ret;
    }

}

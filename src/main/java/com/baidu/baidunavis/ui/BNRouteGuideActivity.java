/*
 * Hosts route guidance as a task page that forwards its lifecycle callbacks to a wrapper object,
 * but only while NavigationSupport reports navigation as enabled. onCreate builds the wrapper; if
 * navigation is off it finishes and opens the map frame page instead, so the wrapper stays null
 * and later callbacks skip it. A back press first closes the fellow tips, then applies a two-press
 * confirmation to leave fellow mode, and only after that reaches the wrapper. manualBackPressed
 * gives direct access to the base back behavior, and the volume keys are taken over to adjust the
 * music stream.
 */
package com.baidu.baidunavis.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidunavis.wrapper.BNRouteGuideAcitivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;

public class BNRouteGuideActivity extends BaseTask {

    /**
     * Created in onCreate only when navigation is enabled, and null otherwise, which is why every
     * callback checks it before use.
     */
    BNRouteGuideAcitivityWrapper mBnRouteGuideAcitivityWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            // Keeps an existing wrapper if onCreate runs again on the same instance instead of
            // replacing it.
            if (mBnRouteGuideAcitivityWrapper == null) {
                mBnRouteGuideAcitivityWrapper = new BNRouteGuideAcitivityWrapper(
                        BNRouteGuideActivity.this);
            }
            if (mBnRouteGuideAcitivityWrapper != null) {
                mBnRouteGuideAcitivityWrapper.onCreate(savedInstanceState);
            }
        } else {
            // Navigation is off: this page closes and the map frame page opens in its place,
            // without any wrapper being created.
            finish();
            TaskManagerFactory.getTaskManager().navigateTo(getApplicationContext(),
                    MapFramePage.class.getName());
        }
    }


    /**
     * The wrapper is notified before the base class, and the other forwarding callbacks below use
     * the same order.
     */
    @Override
    public void onResume() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnRouteGuideAcitivityWrapper != null) {
                mBnRouteGuideAcitivityWrapper.onResume();
            }
        }
        super.onResume();

    }

    @Override
    public void onPause() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnRouteGuideAcitivityWrapper != null) {
                mBnRouteGuideAcitivityWrapper.onPause();
            }
        }
        super.onPause();
    }


    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnRouteGuideAcitivityWrapper != null) {
                mBnRouteGuideAcitivityWrapper.onConfigurationChanged(configuration);
            }
        }
        super.onConfigurationChanged(configuration);
    }

    /**
     * Time in milliseconds of the last back press that showed the fellow exit toast. Its starting
     * value of 0 means the first such press always shows the toast, because the current time minus
     * 0 is far above 2000.
     */
    private long mExitTime = 0;

    @Override
    public void onBackPressed() {
        boolean isNaviEnable = NavigationSupport.getInstance().isNavigationEnabled();
        if (isNaviEnable) {
            // Open fellow tips take priority: the press only hides them and stops there.
            if (RGViewController.getInstance().ismIsFellowTipsShow()) {
                RGViewController.getInstance().hideFellowTips();
                return;
            }
            // With the menu hidden and fellow mode on, back needs two presses. A press at 10000 ms
            // shows the toast and stores 10000; a second press at 11500 gives 1500, which is not
            // above 2000, so closeFellow runs. A second press at 12500 would instead show the
            // toast again and store the new time.
            if (!RGViewController.getInstance().isMenuVisible()) {
                if (RGViewController.getInstance().getFellowStatus()) {
                    if ((System.currentTimeMillis() - mExitTime) > 2000) {
                        TipTool.onCreateToastDialog(BNaviModuleManager.getContext(),
                                BNStyleManager.getString(R.string.fellow_exit_tips));
                        mExitTime = System.currentTimeMillis();
                    } else {
                        RGViewController.getInstance().closeFellow();

                    }

                    // Both branches return, so the wrapper never receives a press that fellow mode
                    // handled.
                    return;
                }
            }
            // Any remaining press goes to the wrapper. When navigation is off or the wrapper is
            // null, the press ends here without super.onBackPressed being called.
            if (mBnRouteGuideAcitivityWrapper != null) {
                mBnRouteGuideAcitivityWrapper.onBackPressed();
                return;
            }

        }

    }

    /**
     * Runs the base class back behavior directly and skips the checks in onBackPressed above. A
     * SecurityException thrown by it is logged under the class name and not rethrown.
     */
    public void manualBackPressed() {
        try {
            super.onBackPressed();
        } catch (SecurityException e) {
            LogUtil.e(this.getClass().getSimpleName(), "exception : " + e.getMessage());
        }
    }


    @Override
    public void onDestroy() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnRouteGuideAcitivityWrapper != null) {
                mBnRouteGuideAcitivityWrapper.onDestroy();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnRouteGuideAcitivityWrapper != null) {
                mBnRouteGuideAcitivityWrapper.onStart();
            }
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnRouteGuideAcitivityWrapper != null) {
                mBnRouteGuideAcitivityWrapper.onStop();
            }
        }
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys step the music stream down or up and show the system volume UI.
        // Returning true consumes the event so the base class does not handle it as well; any
        // other key falls through to super.
        AudioManager audi = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audi.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audi.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}

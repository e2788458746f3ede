/*
 * Hosts the user-report page for picking a road link on the map as a task page, forwarding create,
 * resume, pause, stop, destroy and orientation changes to a wrapper while navigation is enabled.
 * When navigation is off at creation, it finishes and opens the map frame page. A back press goes
 * to the wrapper first, and the default back behavior runs only if the wrapper returns false.
 */
package com.baidu.baidunavis.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidunavis.wrapper.BNUgcPickLinkOnMapActivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class BNUgcPickLinkOnMapActivity extends BaseTask {

    /**
     * Null when navigation was off at creation; each callback checks it before forwarding.
     */
    private BNUgcPickLinkOnMapActivityWrapper mBNUgcPickLinkOnMapActivityWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            // This unbraced if covers only the assignment, so the wrapper's onCreate runs whenever
            // navigation is enabled.
            if (mBNUgcPickLinkOnMapActivityWrapper == null)
                mBNUgcPickLinkOnMapActivityWrapper = new BNUgcPickLinkOnMapActivityWrapper(
                        BNUgcPickLinkOnMapActivity.this);
            mBNUgcPickLinkOnMapActivityWrapper.onCreate(savedInstanceState);
        } else {
            finish();
            TaskManagerFactory.getTaskManager().navigateTo(getApplicationContext(),
                    MapFramePage.class.getName());
        }
    }

    @Override
    protected void onResume() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBNUgcPickLinkOnMapActivityWrapper != null) {
                mBNUgcPickLinkOnMapActivityWrapper.onResume();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBNUgcPickLinkOnMapActivityWrapper != null) {
                mBNUgcPickLinkOnMapActivityWrapper.onPause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            // Unlike the other lifecycle callbacks here, onStop is forwarded to this wrapper as
            // well.
            if (mBNUgcPickLinkOnMapActivityWrapper != null)
                mBNUgcPickLinkOnMapActivityWrapper.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBNUgcPickLinkOnMapActivityWrapper != null) {
                // The wrapper's view teardown runs before its own destroy, and both complete
                // before the base class onDestroy.
                mBNUgcPickLinkOnMapActivityWrapper.onDestroyView();
                mBNUgcPickLinkOnMapActivityWrapper.onDestroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBNUgcPickLinkOnMapActivityWrapper != null) {
                // Configuration changes are passed to the wrapper as an orientation update.
                mBNUgcPickLinkOnMapActivityWrapper.onUpdateOrientation(configuration);
            }
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onBackPressed() {
        boolean isNaviEnable = NavigationSupport.getInstance().isNavigationEnabled();
        if (!isNaviEnable) {
            super.onBackPressed();
            return;
        }

        if (mBNUgcPickLinkOnMapActivityWrapper != null) {
            // False means the wrapper left the press unhandled, so the base back behavior runs;
            // true means the wrapper consumed it.
            if (!mBNUgcPickLinkOnMapActivityWrapper.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }
}

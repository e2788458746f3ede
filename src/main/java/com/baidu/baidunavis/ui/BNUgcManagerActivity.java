/*
 * Hosts the user-report manager as a task page that forwards its lifecycle callbacks to a wrapper
 * while navigation is enabled. When navigation is off at creation, it finishes and opens the map
 * frame page instead. A configuration change reaches the wrapper as an orientation update, and a
 * back press falls through to the default behavior unless the wrapper reports that it handled it.
 */
package com.baidu.baidunavis.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidunavis.wrapper.BNUgcManagerActivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class BNUgcManagerActivity extends BaseTask {

    /**
     * Stays null if navigation was off in onCreate, and every forwarding callback checks it.
     */
    private BNUgcManagerActivityWrapper mBNUgcManagerActivityWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            // This unbraced if covers only the assignment; the wrapper's onCreate runs every time
            // this branch is taken.
            if (mBNUgcManagerActivityWrapper == null)
                mBNUgcManagerActivityWrapper = new BNUgcManagerActivityWrapper(
                        BNUgcManagerActivity.this);
            mBNUgcManagerActivityWrapper.onCreate(savedInstanceState);
        } else {
            finish();
            TaskManagerFactory.getTaskManager().navigateTo(getApplicationContext(),
                    MapFramePage.class.getName());
        }
    }

    @Override
    protected void onResume() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBNUgcManagerActivityWrapper != null) {
                mBNUgcManagerActivityWrapper.onResume();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBNUgcManagerActivityWrapper != null) {
                mBNUgcManagerActivityWrapper.onPause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBNUgcManagerActivityWrapper != null)
                mBNUgcManagerActivityWrapper.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBNUgcManagerActivityWrapper != null) {
                // Configuration changes reach this wrapper through onUpdateOrientation, not
                // through an onConfigurationChanged method.
                mBNUgcManagerActivityWrapper.onUpdateOrientation(configuration);
            }
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onBackPressed() {
        boolean isNaviEnable = NavigationSupport.getInstance().isNavigationEnabled();
        // With navigation off, the wrapper is skipped and the default back behavior runs.
        if (!isNaviEnable) {
            super.onBackPressed();
            return;
        }

        if (mBNUgcManagerActivityWrapper != null) {
            // A false return means the wrapper did not consume the press, so the default back
            // behavior follows.
            if (!mBNUgcManagerActivityWrapper.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}

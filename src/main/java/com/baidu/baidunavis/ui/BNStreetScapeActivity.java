/*
 * Hosts the street-scape view as a task page that forwards create, resume, pause, destroy and
 * configuration changes to a wrapper while navigation is enabled. When navigation is off at
 * creation, it finishes and opens the map frame page instead. A back press goes to the wrapper
 * first, and the boolean it returns decides whether the default back behavior follows.
 */
package com.baidu.baidunavis.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidunavis.wrapper.BNStreetScapeActivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class BNStreetScapeActivity extends BaseTask {

    /**
     * Null when navigation was off at creation, so every callback checks it first.
     */
    private BNStreetScapeActivityWrapper mBNStreetScapeActivityWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBNStreetScapeActivityWrapper == null)
                mBNStreetScapeActivityWrapper = new BNStreetScapeActivityWrapper(
                        BNStreetScapeActivity.this);
            mBNStreetScapeActivityWrapper.onCreate(savedInstanceState);
        } else {
            finish();
            TaskManagerFactory.getTaskManager().navigateTo(getApplicationContext(),
                    MapFramePage.class.getName());
        }
    }

    @Override
    protected void onResume() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBNStreetScapeActivityWrapper != null) {
                mBNStreetScapeActivityWrapper.onResume();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBNStreetScapeActivityWrapper != null) {
                mBNStreetScapeActivityWrapper.onPause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            // This unbraced if covers only the single onDestroy call below it.
            if (mBNStreetScapeActivityWrapper != null)
                mBNStreetScapeActivityWrapper.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBNStreetScapeActivityWrapper != null) {
                mBNStreetScapeActivityWrapper.onConfigurationChanged(configuration);
            }
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onBackPressed() {
        boolean isNaviEnable = NavigationSupport.getInstance().isNavigationEnabled();
        // With navigation off, the wrapper is bypassed and the default back behavior runs.
        if (!isNaviEnable) {
            super.onBackPressed();
            return;
        }
        if (mBNStreetScapeActivityWrapper != null) {
            // Here false means the wrapper did not handle the press, so the default back behavior
            // runs. True means the wrapper consumed the press. The voice pages read this return
            // value the other way round.
            if (!mBNStreetScapeActivityWrapper.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            // Without a wrapper, the base class handles the press.
            super.onBackPressed();
        }
    }
}

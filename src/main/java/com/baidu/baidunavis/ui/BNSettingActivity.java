/*
 * Hosts the navigation settings as a task page that forwards create, resume, pause and destroy to
 * a wrapper while navigation is enabled. When navigation is off at creation, it finishes and opens
 * the map frame page, and the wrapper stays null so later callbacks skip it.
 */
package com.baidu.baidunavis.ui;

import android.os.Bundle;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidunavis.wrapper.BNSettingAcitivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class BNSettingActivity extends BaseTask {

    BNSettingAcitivityWrapper mBnSettingAcitivityWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            // This unbraced if covers only the assignment, so the wrapper's onCreate runs every
            // time navigation is enabled.
            if (mBnSettingAcitivityWrapper == null)
                mBnSettingAcitivityWrapper = new BNSettingAcitivityWrapper(
                        BNSettingActivity.this);
            mBnSettingAcitivityWrapper.onCreate(savedInstanceState);
        } else {
            finish();
            TaskManagerFactory.getTaskManager().navigateTo(getApplicationContext(),
                    MapFramePage.class.getName());
        }
    }

    @Override
    protected void onResume() {
        // The navigation state is read again at each callback, so an existing wrapper is not
        // notified once navigation has been turned off.
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnSettingAcitivityWrapper != null) {
                mBnSettingAcitivityWrapper.onResume();
            }
        }
        super.onResume();

    }

    @Override
    protected void onPause() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnSettingAcitivityWrapper != null) {
                mBnSettingAcitivityWrapper.onPause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnSettingAcitivityWrapper != null) {
                mBnSettingAcitivityWrapper.onDestroy();
            }
        }
        super.onDestroy();
    }
}

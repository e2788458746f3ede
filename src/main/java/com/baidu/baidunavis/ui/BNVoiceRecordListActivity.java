/*
 * Hosts the voice-record list screen as a map-framework task and hands each lifecycle callback to
 * a BNVoiceRecordListAcitivityWrapper. The wrapper is created in onCreate only while
 * NavigationSupport reports navigation enabled. Otherwise the task finishes itself and navigates
 * to MapFramePage. Every later callback checks the navigation flag again and checks that the
 * wrapper exists, so a task that took the finish branch never calls into a wrapper.
 */
package com.baidu.baidunavis.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidunavis.wrapper.BNVoiceRecordListAcitivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class BNVoiceRecordListActivity extends BaseTask {
    /**
     * Stays null when onCreate took the navigation-disabled branch, and every other callback
     * checks for that before using it.
     */
    private BNVoiceRecordListAcitivityWrapper mBnVoiceRecordListActivityWrapper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceRecordListActivityWrapper == null) {
                mBnVoiceRecordListActivityWrapper = new BNVoiceRecordListAcitivityWrapper(this);
            }
            // The wrapper's onCreate runs only after super.onCreate, so the base task is set up
            // before the wrapper builds on it.
            mBnVoiceRecordListActivityWrapper.onCreate(savedInstanceState);
        } else {
            // Without navigation, the task closes and opens the main map page in its place.
            finish();
            TaskManagerFactory.getTaskManager().navigateTo(getApplicationContext(), MapFramePage.class.getName());
        }
    }

    @Override
    public void onResume() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceRecordListActivityWrapper != null) {
                mBnVoiceRecordListActivityWrapper.onResume();
            }
        }
        // The wrapper runs before super.onResume, the same order used in onPause and onDestroy.
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceRecordListActivityWrapper != null) {
                // Only the extras Bundle is forwarded, so a null extras value reaches the wrapper
                // as null.
                mBnVoiceRecordListActivityWrapper.onNewIntent(intent.getExtras());
            }
        }
    }

    @Override
    public void onPause() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceRecordListActivityWrapper != null) {
                mBnVoiceRecordListActivityWrapper.onPause();
            }
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceRecordListActivityWrapper != null) {
                mBnVoiceRecordListActivityWrapper.onConfigurationChanged(newConfig);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // With navigation on and a wrapper present, the wrapper's boolean result decides whether
        // the default back handling runs: true closes the task through super, and false keeps it
        // open. In every other case, back behaves as the base task defines.
        if (NavigationSupport.getInstance().isNavigationEnabled() && mBnVoiceRecordListActivityWrapper != null) {
            if (mBnVoiceRecordListActivityWrapper.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceRecordListActivityWrapper != null) {
                mBnVoiceRecordListActivityWrapper.onDestroy();
            }
        }
        super.onDestroy();
    }
}

/*
 * Hosts the voice square screen as a map-framework task and forwards its lifecycle to a
 * BNVoiceSquareAcitivityWrapper. The wrapper exists only if navigation was enabled when onCreate
 * ran. Otherwise the task finishes and switches to MapFramePage. Each later callback checks the
 * navigation flag and the wrapper again, so a finished-early task skips all wrapper calls.
 */
package com.baidu.baidunavis.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidunavis.wrapper.BNVoiceSquareAcitivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class BNVoiceSquareActivity extends BaseTask {

    /**
     * Null until onCreate sees navigation enabled, and it stays null for a task that closed early.
     */
    private BNVoiceSquareAcitivityWrapper mBnVoiceSquareActivityWrapper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceSquareActivityWrapper == null) {
                mBnVoiceSquareActivityWrapper = new BNVoiceSquareAcitivityWrapper(this);
            }
            // Called after super.onCreate so the base task is initialized first.
            mBnVoiceSquareActivityWrapper.onCreate(savedInstanceState);
        } else {
            // With navigation disabled, this screen is not shown and the user lands on the main
            // map page.
            finish();
            TaskManagerFactory.getTaskManager().navigateTo(getApplicationContext(), MapFramePage.class.getName());
        }
    }

    @Override
    public void onResume() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceSquareActivityWrapper != null) {
                mBnVoiceSquareActivityWrapper.onResume();
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceSquareActivityWrapper != null) {
                mBnVoiceSquareActivityWrapper.onPause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceSquareActivityWrapper != null) {
                // Passes only the intent's extras, not the Intent object.
                mBnVoiceSquareActivityWrapper.onNewIntent(intent.getExtras());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceSquareActivityWrapper != null) {
                mBnVoiceSquareActivityWrapper.onConfigurationChanged(newConfig);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The wrapper's result gates the default back handling: only true lets super.onBackPressed
        // close the task. Without navigation or a wrapper, back falls through to the base
        // behaviour.
        if (NavigationSupport.getInstance().isNavigationEnabled() && mBnVoiceSquareActivityWrapper != null) {
            if (mBnVoiceSquareActivityWrapper.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceSquareActivityWrapper != null) {
                mBnVoiceSquareActivityWrapper.onDestroy();
            }
        }
        // The wrapper is released before super.onDestroy tears down the task.
        super.onDestroy();
    }

}

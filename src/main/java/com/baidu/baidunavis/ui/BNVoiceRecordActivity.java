/*
 * Hosts the voice recording page as a task page that forwards create, resume, pause, new intents,
 * configuration changes and destroy to a wrapper while navigation is enabled. When navigation is
 * off at creation, it finishes and opens the map frame page. A back press reaches the default
 * behavior only when the wrapper returns true, or when there is no wrapper to ask.
 */
package com.baidu.baidunavis.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidunavis.wrapper.BNVoiceRecordAcitivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class BNVoiceRecordActivity extends BaseTask{

    /**
     * Null when navigation was off at creation; each callback checks it before forwarding.
     */
    private BNVoiceRecordAcitivityWrapper mBnVoiceRecordActivityWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            // Keeps an existing wrapper if onCreate runs again; its onCreate is called every time
            // navigation is enabled.
            if (mBnVoiceRecordActivityWrapper == null) {
                mBnVoiceRecordActivityWrapper = new BNVoiceRecordAcitivityWrapper(
                        BNVoiceRecordActivity.this);
            }
            mBnVoiceRecordActivityWrapper.onCreate(savedInstanceState);
        } else {
            finish();
            TaskManagerFactory.getTaskManager().navigateTo(getApplicationContext(),
                    MapFramePage.class.getName());
        }
    }

    @Override
    public void onResume() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceRecordActivityWrapper != null) {
                mBnVoiceRecordActivityWrapper.onResume();
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceRecordActivityWrapper != null) {
                mBnVoiceRecordActivityWrapper.onPause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceRecordActivityWrapper != null) {
                // Only the extras are forwarded, and getExtras returns null when the intent
                // carries none. Because setIntent is not called, getIntent keeps returning the
                // launching intent.
                mBnVoiceRecordActivityWrapper.onNewIntent(intent.getExtras());
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceRecordActivityWrapper != null) {
                mBnVoiceRecordActivityWrapper.onConfigurationChanged(configuration);
            }
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onBackPressed() {
        boolean isNaviEnable = NavigationSupport.getInstance().isNavigationEnabled();
        if (isNaviEnable && mBnVoiceRecordActivityWrapper != null) {
            // True lets the page go back through the base class; false leaves it open, for example
            // while the wrapper handles the press itself.
            if (mBnVoiceRecordActivityWrapper.onBackPressed()) {
                super.onBackPressed();
            }
        }
        else{
            // With navigation off or no wrapper, the base class handles the press directly.
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceRecordActivityWrapper != null) {
                mBnVoiceRecordActivityWrapper.onDestroy();
            }
        }
        super.onDestroy();
    }
}

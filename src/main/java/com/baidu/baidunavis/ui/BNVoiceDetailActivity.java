/*
 * Hosts a voice-pack detail page as a task page that forwards create, new intents, resume, pause,
 * configuration changes and destroy to a wrapper while navigation is enabled. When navigation is
 * off at creation, it finishes and opens the map frame page. A back press is given to the wrapper
 * first, and the page performs the default back behavior only when the wrapper returns true.
 */
package com.baidu.baidunavis.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidunavis.wrapper.BNVoiceDetailAcitivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class BNVoiceDetailActivity extends BaseTask {


    /**
     * Null when navigation was off at creation; each callback checks it before forwarding.
     */
    private BNVoiceDetailAcitivityWrapper mBnVoiceDetailActivityWrapper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            // Keeps an existing wrapper if onCreate runs again; its onCreate is called every time
            // navigation is enabled.
            if (mBnVoiceDetailActivityWrapper == null) {
                mBnVoiceDetailActivityWrapper = new BNVoiceDetailAcitivityWrapper(
                        BNVoiceDetailActivity.this);
            }
            mBnVoiceDetailActivityWrapper.onCreate(savedInstanceState);
        } else {
            finish();
            TaskManagerFactory.getTaskManager().navigateTo(getApplicationContext(),
                    MapFramePage.class.getName());
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            // Only the extras are forwarded. getExtras returns null when the intent carries none,
            // so the wrapper can receive null. Because setIntent is not called, getIntent still
            // returns the launching intent.
            if (mBnVoiceDetailActivityWrapper != null)
                mBnVoiceDetailActivityWrapper.onNewIntent(intent.getExtras());
        }
    }

    @Override
    public void onResume() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceDetailActivityWrapper != null) {
                mBnVoiceDetailActivityWrapper.onResume();
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceDetailActivityWrapper != null) {
                mBnVoiceDetailActivityWrapper.onPause();
            }
        }
        super.onPause();
    }


    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceDetailActivityWrapper != null) {
                mBnVoiceDetailActivityWrapper.onConfigurationChanged(configuration);
            }
        }
        super.onConfigurationChanged(configuration);
    }


    @Override
    public void onBackPressed() {
        boolean isNaviEnable = NavigationSupport.getInstance().isNavigationEnabled();
        if (isNaviEnable && mBnVoiceDetailActivityWrapper != null) {
            // Here true means the page may go back, so the default behavior follows. False keeps
            // the page open. The street-scape and user-report pages read this value the other way
            // round.
            if (mBnVoiceDetailActivityWrapper.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            // When navigation is off or no wrapper exists, the default back behavior runs
            // directly.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceDetailActivityWrapper != null) {
                mBnVoiceDetailActivityWrapper.onDestroy();
            }
        }
        super.onDestroy();
    }

}

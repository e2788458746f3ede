/*
 * Hosts the main voice-pack page as a task page that forwards create, new intents, resume, pause,
 * configuration changes and destroy to a wrapper while navigation is enabled. When navigation is
 * off at creation, it finishes and opens the map frame page. A pause flag kept by onPause and
 * onResume blocks configuration changes from reaching the wrapper while the page is paused. A back
 * press performs the default behavior only when the wrapper returns true.
 */
package com.baidu.baidunavis.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidunavis.wrapper.BNVoiceMainAcitivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class BNVoiceMainActivity extends BaseTask {

    /**
     * Null when navigation was off at creation; each callback checks it before forwarding.
     */
    BNVoiceMainAcitivityWrapper mBnVoiceMainAcitivityWrapper;
    /**
     * True between a forwarded onPause and the next forwarded onResume. It changes only when
     * navigation is enabled and the wrapper exists.
     */
    private boolean mIsActivityPause = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceMainAcitivityWrapper == null) {
                mBnVoiceMainAcitivityWrapper = new BNVoiceMainAcitivityWrapper(
                        BNVoiceMainActivity.this);
            }
            mBnVoiceMainAcitivityWrapper.onCreate(savedInstanceState);
        } else {
            finish();
            TaskManagerFactory.getTaskManager().navigateTo(getApplicationContext(),
                    MapFramePage.class.getName());
        }
    }

    @Override
    public void onResume() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceMainAcitivityWrapper != null) {
                mBnVoiceMainAcitivityWrapper.onResume();
                // Cleared after the wrapper resumes, so configuration changes are forwarded again
                // from this point on.
                mIsActivityPause = false;
            }
        }
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceMainAcitivityWrapper != null)
                mBnVoiceMainAcitivityWrapper.onNewIntent(intent.getExtras());
        }
    }

    @Override
    public void onPause() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceMainAcitivityWrapper != null) {
                mBnVoiceMainAcitivityWrapper.onPause();
                mIsActivityPause = true;
            }
        }
        super.onPause();
    }


    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            // A configuration change that arrives while the page is paused is not passed to the
            // wrapper, though the base class still receives it.
            if (mBnVoiceMainAcitivityWrapper != null && !mIsActivityPause) {
                mBnVoiceMainAcitivityWrapper.onConfigurationChanged(configuration);
            }
        }
        super.onConfigurationChanged(configuration);
    }


    @Override
    public void onBackPressed() {
        if (NavigationSupport.getInstance().isNavigationEnabled()
                && mBnVoiceMainAcitivityWrapper != null) {
            // True lets the default back behavior run; false keeps the page open.
            if (mBnVoiceMainAcitivityWrapper.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            if (mBnVoiceMainAcitivityWrapper != null) {
                mBnVoiceMainAcitivityWrapper.onDestroy();
            }
        }
        super.onDestroy();
    }
}

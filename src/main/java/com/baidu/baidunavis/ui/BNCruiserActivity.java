package com.baidu.baidunavis.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidunavis.wrapper.BNCruiserAcitivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.navisdk.util.common.LogUtil;

/**
 * Cruiser screen. Each lifecycle callback goes to the wrapper while navigation is enabled. The
 * wrapper marks when it has already left the cruiser (performed back), so the page's own back and
 * destroy do not quit it twice.
 */
public class BNCruiserActivity extends BaseTask {
    private BNCruiserAcitivityWrapper mWrapper;
    private boolean mPerformedCruiserBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            mWrapper = new BNCruiserAcitivityWrapper(this);
            mWrapper.onCreate(savedInstanceState);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        if (mWrapper != null) {
            mWrapper.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mWrapper != null) {
            mWrapper.onPause();
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mWrapper != null) {
            mWrapper.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        if (mWrapper != null) {
            mWrapper.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /** Runs the default back handling on request. */
    public void manualBackPressed() {
        try {
            super.onBackPressed();
        } catch (SecurityException e) {
            LogUtil.e(getClass().getSimpleName(), "exception : " + e.getMessage());
        }
    }

    public boolean getPerformedCruiserBack() {
        return mPerformedCruiserBack;
    }

    public void setPerformedCruiserBack(boolean performed) {
        mPerformedCruiserBack = performed;
    }

    @Override
    protected void onDestroy() {
        if (mWrapper != null) {
            mWrapper.onDestroy();
        }
        super.onDestroy();
    }
}

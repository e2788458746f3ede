/*
 * Passes each lifecycle callback on to BNDownloadActivityWrapper, which is built only when
 * navigation is enabled. Otherwise the page finishes in onCreate, and the null checks leave every
 * later callback to the base class.
 */
package com.baidu.baidunavis.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidunavis.wrapper.BNDownloadActivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;

/**
 * Offline navigation data page. "status" tells where it was opened from; from the cruiser
 * ("key_from_cruiser") going back returns to the cruiser.
 */
public class BNDownloadActivity extends BaseTask {
    public static final String KEY_STATUS = "status";
    public static final String FROM_CRUISER = "key_from_cruiser";

    private BNDownloadActivityWrapper mWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            // The wrapper gets this page after the base onCreate has already run.
            mWrapper = new BNDownloadActivityWrapper(this);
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
            // The constant is the receiver of equals, so a missing status extra compares as false.
            // This tells the wrapper whether the page was opened from the cruiser.
            mWrapper.goBack(FROM_CRUISER.equals(getIntent().getStringExtra(KEY_STATUS)));
        }
        // The base back handling runs after the wrapper in every case, whatever goBack did.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWrapper != null) {
            mWrapper.onDestroy();
        }
        super.onDestroy();
    }
}

/*
 * Shows the navigation search results page when navigation is enabled, and hands each lifecycle
 * callback to a BNSearchResultActivityWrapper that gets the intent's extras as the search to show.
 * The wrapper exists only after onCreate gets past the enabled check, so every later callback
 * checks mWrapper for null. The activity also owns at most one cancellable searching dialog, which
 * the wrapper can show and dismiss, and which is always dismissed on destroy.
 */
package com.baidu.baidunavis.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidunavis.wrapper.BNSearchResultActivityWrapper;
import com.baidu.mapframework.app.fpstack.BaseTask;

/**
 * Navigation POI search results. The intent's extras are the search to show (search_key,
 * district_id, incoming_type, search_mode, select_point_action).
 */
public class BNSearchResultActivity extends BaseTask {
    private BNSearchResultActivityWrapper mWrapper;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With navigation disabled the activity finishes before any wrapper exists, so mWrapper
        // stays null for the rest of its life.
        if (!NavigationSupport.getInstance().isNavigationEnabled()) {
            finish();
            return;
        }
        mWrapper = new BNSearchResultActivityWrapper(this);
        mWrapper.onCreate(savedInstanceState);
        // The wrapper's onCreate may itself finish the activity; then the extras and the view are
        // skipped.
        if (!isFinishing()) {
            mWrapper.setShowBundle(getIntent().getExtras());
            mWrapper.onInitView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWrapper != null && !isFinishing()) {
            mWrapper.onResume();
        }
    }

    @Override
    protected void onPause() {
        // The wrapper pauses before the superclass does, and is skipped while the activity is
        // finishing.
        if (mWrapper != null && !isFinishing()) {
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
        // The wrapper returns true to let the default back handling run and false when it has
        // handled the press; with no wrapper the default always runs.
        if (mWrapper == null || mWrapper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog goes first so that none outlives the activity.
        dismissProgressDialog();
        if (mWrapper != null) {
            mWrapper.onDestroy();
        }
        super.onDestroy();
    }

    /** Shows the searching dialog; cancelling it tells the listener. */
    public void showProgressDialog(DialogInterface.OnCancelListener listener) {
        if (isFinishing()) {
            return;
        }
        // Any earlier dialog is dismissed first, so mProgressDialog only ever holds the one on
        // screen.
        dismissProgressDialog();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在搜索");
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(listener);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // The field is cleared even when the dialog was already hidden, so a second call does
            // nothing.
            mProgressDialog = null;
        }
    }
}

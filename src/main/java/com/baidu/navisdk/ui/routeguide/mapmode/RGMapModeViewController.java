/*
 * Holds one voice panel and at most one listening dialog in a lazily created instance. The show,
 * hide, reset and start calls do nothing until initViews has built the panel. The dialog is built
 * on demand from the stored activity, and dismissal drops it, so the next show builds a fresh one.
 * Status and sound-level updates go to both views. dispose returns the controller to its empty
 * state, so initViews must run again before the panel works.
 */
package com.baidu.navisdk.ui.routeguide.mapmode;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMASRDialog;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMASRView;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;

/**
 * The map-mode views of the guidance page that voice commands drive: the voice button panel
 * (RGMMASRView) and the listening dialog (RGMMASRDialog). The page hands in its root view.
 */
public class RGMapModeViewController {
    private static RGMapModeViewController sInstance;

    private Activity mActivity;
    private RGMMASRView mAsrView;
    private RGMMASRDialog mAsrDialog;

    public static synchronized RGMapModeViewController getInstance() {
        if (sInstance == null) {
            sInstance = new RGMapModeViewController();
        }
        return sInstance;
    }

    /** Builds the voice panel in the page's root view. */
    public void initViews(Activity activity, ViewGroup root, OnRGSubViewListener listener) {
        mActivity = activity;
        // Calling initViews again disposes the old panel before replacing it.
        if (mAsrView != null) {
            mAsrView.dispose();
        }
        mAsrView = new RGMMASRView(activity, root, listener);
    }

    public RGMMASRView getAsrView() {
        return mAsrView;
    }

    public void showAsrView() {
        if (mAsrView != null) {
            mAsrView.show();
        }
    }

    public void hideAsrView() {
        if (mAsrView != null) {
            mAsrView.hide();
        }
    }

    public void resetAsrView() {
        if (mAsrView != null) {
            mAsrView.resetAsrView();
        }
    }

    /** Starts listening from the voice panel (the second round of a command). */
    public void startASRView() {
        if (mAsrView != null) {
            mAsrView.start();
        }
    }

    public void showAsrDialog() {
        // No dialog is shown before initViews, after dispose, or while the activity is finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mAsrDialog == null) {
            mAsrDialog = new RGMMASRDialog(mActivity);
        }
        if (!mAsrDialog.isShowing()) {
            mAsrDialog.show();
        }
    }

    public void dismissAsrDialog() {
        if (mAsrDialog != null && mAsrDialog.isShowing()) {
            mAsrDialog.dismiss();
        }
        // The dialog is dropped even when it was not showing, so showAsrDialog always builds a new
        // one afterwards.
        mAsrDialog = null;
    }

    public boolean isAsrDialogShowing() {
        return mAsrDialog != null && mAsrDialog.isShowing();
    }

    public void updateASRViewStatus(int status, String text) {
        // The dialog is updated only while it shows, but the panel is updated whenever it exists.
        if (mAsrDialog != null && mAsrDialog.isShowing()) {
            mAsrDialog.updateAsrStatus(status, text);
        }
        if (mAsrView != null) {
            mAsrView.updateASRViewStatus(status, text);
        }
    }

    public void updateDBLevelMeter(long level) {
        if (mAsrDialog != null && mAsrDialog.isShowing()) {
            mAsrDialog.updateDBLevelMeter(level);
        }
        if (mAsrView != null) {
            mAsrView.updateDBLevelMeter(level);
        }
    }

    public void dispose() {
        dismissAsrDialog();
        if (mAsrView != null) {
            mAsrView.dispose();
            mAsrView = null;
        }
        // Dropping the activity also blocks showAsrDialog until the next initViews.
        mActivity = null;
    }
}

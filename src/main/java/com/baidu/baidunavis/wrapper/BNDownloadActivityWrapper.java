/*
 * Builds the offline-data download screen for BNDownloadActivity from a BNDownloadUIManager.
 * onCreate needs the jar check to pass, the base engine to be initialized and a usable UI manager.
 * It then shows the manager's view, sets up the download progress notification, and registers a
 * day/night listener that restyles the view. If the engine or manager check fails, it shows a
 * toast and closes the screen. onDestroy removes the listeners and destroys the manager's view,
 * and goBack returns to the cruiser when the screen was opened from there.
 */
package com.baidu.baidunavis.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavDayNightController;
import com.baidu.baidunavis.stat.NavUserBehaviour;
import com.baidu.baidunavis.ui.BNDownloadActivity;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.ui.download.BNDownloadNotifyManager;
import com.baidu.navisdk.ui.download.BNDownloadUIManager;
import com.baidu.navisdk.util.jar.JarUtils;

public class BNDownloadActivityWrapper {

    BNDownloadActivity mBnDownloadActivity = null;

    /**
     * Obtained through BNDownloadUIManager.getInstance and reused on later onCreate calls while
     * its view still exists.
     */
    private BNDownloadUIManager mUIManager;

    public BNDownloadActivityWrapper(BNDownloadActivity activity) {
        this.mBnDownloadActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (!JarUtils.getAsJar()) {
            mBnDownloadActivity.finish();
            return;
        }
        // The && short-circuits, so the UI manager is never set up while the base engine is
        // uninitialized.
        if (BaiduNaviManager.sIsBaseEngineInitialized && initDownloadUIManager(mBnDownloadActivity)) {
            if (mUIManager != null) {
                mUIManager.remmoveParentView();
                View view = mUIManager.getView();
                if (view != null) {
                    mBnDownloadActivity.setContentView(view);
                }
            }
            initNotification(mBnDownloadActivity);
            // Styles the view for the current day/night state once, then registers for later
            // changes.
            mOnDayNightChangedListener.onDayNightChanged(NavDayNightController.getInstance().isDay());
            NavDayNightController.getInstance().registerDayNightListener(mOnDayNightChangedListener);
        } else {
            Toast.makeText(mBnDownloadActivity, R.string.nav_engine_is_not_initialized, Toast.LENGTH_LONG).show();
            mBnDownloadActivity.finish();
        }
    }

    private boolean initDownloadUIManager(final BNDownloadActivity BnDownloadActivity) {
        // Rebuilds only when there is no manager yet or its view is not created. Otherwise it
        // keeps the existing manager and returns true without setting the listeners again.
        if (mUIManager == null || mUIManager.isViewCreated() == false) {
            mUIManager = BNDownloadUIManager.getInstance(BnDownloadActivity);
            if (mUIManager == null) {
                // A null manager is the only failure here, which sends onCreate to the
                // toast-and-finish branch.
                return false;
            }

            mUIManager.createView(BnDownloadActivity);
            mUIManager.setBackBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BnDownloadActivity.finish();
                }
            });

            BNOfflineDataManager.getInstance().setImportNaviMapDataListener(new BNOfflineDataManager.ImportNaviMapDataListener() {
                @Override
                public void onImportNaviMapData() {
                    final Activity activity = BnDownloadActivity;
                    if (activity != null) {
                        // importMap is run on the activity's UI thread through runOnUiThread
                        // rather than on the thread that delivered the callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NavMapAdapter.getInstance().importMap();
                            }
                        });
                    }
                }
            });
        }
        return true;
    }

    private void initNotification(final BNDownloadActivity BnDownloadActivity) {
        Context context = mBnDownloadActivity;
        Intent notificationIntent = new Intent(context, BNDownloadActivity.class);
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.status_bar_progress);
        // The notification targets BNDownloadActivity and fills the title, progress bar and
        // progress text views of the status_bar_progress layout.
        BNDownloadNotifyManager.getInstance().init(context, notificationIntent, R.drawable.app_icon, view, R.id.title,
                R.id.progress_bar, R.id.progress_text);
    }

    private NavDayNightController.OnDayNightChangedListener mOnDayNightChangedListener = new NavDayNightController.OnDayNightChangedListener() {
        @Override
        public void onDayNightChanged(boolean isDay) {
            if (mUIManager != null) {
                mUIManager.updateStyle(isDay);
            }
        }
    };

    public void onDestroy() {
        // Unregisters on every destroy, including when onCreate ended early and never registered.
        NavDayNightController.getInstance().unregisterDayNightListener(mOnDayNightChangedListener);
        if (mUIManager != null) {
            mUIManager.destroyView();
            // The import listener is cleared together with the view, so its callback no longer
            // refers to this activity.
            BNOfflineDataManager.getInstance().setImportNaviMapDataListener(null);
        }
    }

    public void onPause() {
        if (mBnDownloadActivity != null) {
            NavUserBehaviour.getInstance().onPause(mBnDownloadActivity);
        }
    }

    public void onResume() {
        if (mBnDownloadActivity != null) {
            NavUserBehaviour.getInstance().onResume(mBnDownloadActivity);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mUIManager != null) {
            mUIManager.onConfigurationChanged(newConfig);
        }
    }

    public void goBack(boolean fromCruiser) {
        if (mBnDownloadActivity != null) {
            // Only a launch from the cruiser leads back to it, and with fromCruiser false this
            // does nothing.
            if (fromCruiser) {
                BaiduNaviManager.getInstance().backToCruiser(mBnDownloadActivity);
            }
        }
    }
}

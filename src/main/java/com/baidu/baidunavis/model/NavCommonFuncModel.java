package com.baidu.baidunavis.model;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the activity that navigation calls run against (the app's MapsActivity), weakly so that it
 * can go away.
 */
public class NavCommonFuncModel {
    private static NavCommonFuncModel sInstance;
    private WeakReference<Activity> mActivity;

    public static synchronized NavCommonFuncModel getInstance() {
        if (sInstance == null) {
            sInstance = new NavCommonFuncModel();
        }
        return sInstance;
    }

    public Activity getActivity() {
        return mActivity == null ? null : mActivity.get();
    }

    public void setActivity(Activity activity) {
        mActivity = activity == null ? null : new WeakReference<Activity>(activity);
    }
}

package com.baidu.baidunavis.wrapper;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.baidunavis.ui.BNStreetScapeActivity;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.streetscape.view.StreetScapeViewController;

/**
 * Forwards the street view page's lifecycle. The page shows the street view the guidance handed
 * on (the Bundle under "BackFromAnologNavi": "name" of the road), and registers with the street
 * view controller so that the end of guidance closes it.
 */
public class BNStreetScapeActivityWrapper {
    private final BNStreetScapeActivity mActivity;
    private boolean bCreated = false;
    private Bundle mStreetData;
    private int mOrientation;

    public BNStreetScapeActivityWrapper(BNStreetScapeActivity activity) {
        mActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (!JarUtils.getAsJar()) {
            mActivity.finish();
            return;
        }
        mStreetData = mActivity.getIntent() == null ? null : mActivity.getIntent().getBundleExtra("BackFromAnologNavi");
        TextView tv = new TextView(mActivity);
        tv.setText(mStreetData != null && mStreetData.getString("name") != null ? mStreetData.getString("name") : "街景");
        mActivity.setContentView(tv);
        StreetScapeViewController.getInstance().addPage(mActivity);
        bCreated = true;
    }

    public Bundle getStreetData() {
        return mStreetData;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null) {
            mOrientation = newConfig.orientation;
        }
    }

    /** False: the page itself goes back. */
    public boolean onBackPressed() {
        StreetScapeViewController.getInstance().removePage(mActivity);
        return false;
    }

    public void onDestroy() {
        if (bCreated) {
            StreetScapeViewController.getInstance().removePage(mActivity);
        }
    }
}

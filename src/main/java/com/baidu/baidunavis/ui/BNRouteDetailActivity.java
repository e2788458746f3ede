package com.baidu.baidunavis.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidunavis.control.NavRouteGuideController;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.ui.routedetails.IBNRouteDetailsListener;
import com.baidu.navisdk.ui.routedetails.RGRouteDetailsView;

/**
 * Route overview page: hosts RGRouteDetailsView over the planned routes. Its start buttons (and
 * its count down) open the guidance, real or analog; back closes the page. Reached again after an
 * analog navigation ("BackFromAnologNavi").
 */
public class BNRouteDetailActivity extends BaseTask {
    private RGRouteDetailsView mDetailsView;
    private boolean mBackFromAnalogNavi;

    private final IBNRouteDetailsListener mListener = new IBNRouteDetailsListener() {
        @Override
        public void onUpdate(int type, int arg1, int arg2, Object arg) {
        }

        @Override
        public void onResetMapCtrlPanel() {
        }

        @Override
        public void onShowSidePanel() {
        }

        @Override
        public void onHideSidePanel() {
        }

        @Override
        public void onPageJump(int jumpType, Bundle arg) {
            finish();
        }

        @Override
        public void onSwitchOtherRoute(int routeIndex) {
            finish();
        }

        @Override
        public void onStartRealNavi() {
            startGuide(true);
        }

        @Override
        public void onStartNavi(boolean isAnalog) {
            startGuide(!isAnalog);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!NavigationSupport.getInstance().isNavigationEnabled()) {
            finish();
            return;
        }
        mBackFromAnalogNavi = getIntent() != null && getIntent().getBooleanExtra("BackFromAnologNavi", false);
        BNaviModuleManager.setActivity(this);
        mDetailsView = new RGRouteDetailsView(this, false);
        mDetailsView.setBNRouteDetailsListener(mListener);
        mDetailsView.onUpdateOrientation(getResources().getConfiguration().orientation);
        setContentView(mDetailsView.getRootView());
    }

    public boolean isBackFromAnalogNavi() {
        return mBackFromAnalogNavi;
    }

    private void startGuide(boolean gps) {
        if (NavRouteGuideController.getInstance().startRouteGuide(this, gps, false)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDetailsView != null) {
            mDetailsView.onShow();
        }
    }

    @Override
    protected void onPause() {
        if (mDetailsView != null) {
            mDetailsView.onHide();
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDetailsView != null) {
            mDetailsView.onUpdateOrientation(newConfig.orientation);
            setContentView(mDetailsView.getRootView());
        }
    }

    @Override
    public void onBackPressed() {
        if (mDetailsView == null || !mDetailsView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mDetailsView != null) {
            mDetailsView.removeBNRouteDetailsListener();
            mDetailsView.destory();
        }
        super.onDestroy();
    }
}

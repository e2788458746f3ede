/*
 * Builds the overview screen in code: a FrameLayout holding the details view, with a vertical side
 * panel of two zoom buttons at its right. The details view reports through mListener, which stores
 * the preference, shows or hides the panel, refreshes the zoom buttons, and starts guidance or
 * finishes the page. Lifecycle calls reach the details view only when navigation is enabled.
 */
package com.baidu.baidunavis.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidunavis.control.NavRouteGuideController;
import com.baidu.baidunavis.model.NavPageDataModel;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.ui.routedetails.IBNRouteDetailsListener;
import com.baidu.navisdk.ui.routedetails.RGRouteDetailsView;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.map.MapController;

/**
 * Route overview page: hosts RGRouteDetailsView over the planned routes. Its start buttons (and
 * its count down) open the guidance, real or analog; back closes the page. Reached again after an
 * analog navigation ("BackFromAnologNavi").
 */
public class BNRouteDetailActivity extends BaseTask {
    /**
     * The buttons clamp the map level to this range and are disabled at each end.
     */
    private static final float MIN_LEVEL = 3f;
    private static final float MAX_LEVEL = 21f;
    private RGRouteDetailsView mDetailsView;
    private boolean mBackFromAnalogNavi;

    /** The map's zoom buttons beside the overview; hidden while the route detail list is open. */
    private LinearLayout mSidePanel;
    private Button mZoomIn;
    private Button mZoomOut;

    private final IBNRouteDetailsListener mListener = new IBNRouteDetailsListener() {
        /** 2 re-planned: the plans that follow keep the preference chosen; 7 the car settings page. */
        @Override
        public void onUpdate(int type, int arg1, int arg2, Object arg) {
            // Copies the planner's current calculation preference into the shared route plan
            // model. Types other than 2 and 7, or a non-string arg for 7, are ignored.
            if (type == 2) {
                NavRoutePlanModel.getInstance().setPreference(BNRoutePlaner.getInstance().getCalcPreference());
            } else if (type == 7 && arg instanceof String) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) arg)));
            }
        }

        /** The overview was rebuilt: the zoom buttons follow the map's level again. */
        @Override
        public void onResetMapCtrlPanel() {
            float level = BNMapController.getInstance().getMapStatus()._Level;
            // The comparisons are strict: at exactly 21 zoom in is disabled, and at exactly 3 zoom
            // out is disabled.
            mZoomIn.setEnabled(level < MAX_LEVEL);
            mZoomOut.setEnabled(level > MIN_LEVEL);
        }

        @Override
        public void onShowSidePanel() {
            mSidePanel.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideSidePanel() {
            mSidePanel.setVisibility(View.GONE);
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
            // The listener's flag means analog while startGuide takes whether to use GPS, so the
            // flag is inverted.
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
        // The side panel is created before the zoom buttons because zoomButton adds each button to
        // it, so plus ends up above minus.
        mSidePanel = new LinearLayout(this);
        mSidePanel.setOrientation(LinearLayout.VERTICAL);
        mZoomIn = zoomButton("+", 1);
        mZoomOut = zoomButton("-", -1);
        // The details view gets mListener and its orientation before the first layout is built.
        mDetailsView = new RGRouteDetailsView(this, false);
        mDetailsView.setBNRouteDetailsListener(mListener);
        mDetailsView.onUpdateOrientation(getResources().getConfiguration().orientation);
        setContentView(content());
    }

    /** The overview with the side panel over it, at the right. */
    private View content() {
        FrameLayout root = new FrameLayout(this);
        // content() runs again with the same details view on a configuration change, so that view
        // is first detached from its old parent. addView throws for a view that still has one.
        if (mDetailsView.getRootView().getParent() instanceof ViewGroup) {
            ((ViewGroup) mDetailsView.getRootView().getParent()).removeAllViews();
        }
        root.addView(mDetailsView.getRootView());
        root.addView(mSidePanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        return root;
    }

    private Button zoomButton(String text, final int step) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapStatus status = BNMapController.getInstance().getMapStatus();
                // Clamps the stepped level: for example, 20.5 plus 1 gives 21.5, held at 21. The
                // map then animates to it.
                status._Level = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, status._Level + step));
                BNMapController.getInstance().setMapStatus(status, MapController.AnimationType.eAnimationLevel);
                // Refreshes both buttons' enabled state from the level the controller now reports.
                mListener.onResetMapCtrlPanel();
            }
        });
        mSidePanel.addView(button);
        return button;
    }

    public boolean isBackFromAnalogNavi() {
        return mBackFromAnalogNavi;
    }

    /**
     * true starts real guidance and false starts analog guidance. The page flag is set to the
     * opposite value before the start call.
     */
    private void startGuide(boolean gps) {
        // an analog run comes back here at its end
        NavPageDataModel.getInstance().setGotoNaviPageFromNavRoute(!gps);
        // The page closes only when the controller reports that the guidance started; otherwise it
        // stays on the overview.
        if (NavRouteGuideController.getInstance().startRouteGuide(this, gps, false)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDetailsView != null) {
            // onShow and onHide pair with resume and pause. The null checks cover a page finished
            // in onCreate when navigation is disabled.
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
            setContentView(content());
        }
    }

    @Override
    public void onBackPressed() {
        // The details view gets back first; the page's own back handling runs only when the view
        // does not consume it.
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

package com.baidu.baiduwalknavi.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.track.navi.TrackNaviResultLauncher;
import com.baidu.baiduwalknavi.bikeui.BikeNaviPage;
import com.baidu.baiduwalknavi.data.RouteInfoStore;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.walknavi.R;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.ui.NaviViewController;
import com.baidu.walknavi.ui.subui.RouteGuidePanel;
import com.baidu.wnplatform.location.LocationChangeListener;
import com.baidu.wnplatform.model.datastruct.LocData;

/**
 * The walk navigation page: where the route goes, the guidance panel (RouteGuidePanel: the route's
 * totals at the start, then with each fix the next turn and what is left, as the navigator's
 * guidance messages carry them), and the way out. The navigation session (WNavigator) runs while
 * the page is shown; leaving or arriving ends it.
 */
public class BWalkNaviPage extends BasePage {
    protected TextView mTitleView;
    protected TextView mEndView;
    protected RouteGuidePanel mGuidePanel;
    private final NaviViewController mViewController = new NaviViewController();

    protected String pageTitle() {
        return "步行导航";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TextView(getActivity());
        mTitleView.setText(pageTitle());
        mEndView = new TextView(getActivity());
        View guide = inflater.inflate(R.layout.wsdk_layout_rg_ui_layout, root, false);
        mGuidePanel = new RouteGuidePanel(mViewController, guide);
        mViewController.addPanel(mGuidePanel);
        mGuidePanel.showRouteInfo(WNavigator.getInstance().getNaviGuidance().getRouteInfo());
        Button quit = new Button(getActivity());
        quit.setText("退出导航");
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WNavigator.getInstance().quit();
                TrackNaviResultLauncher.walkBikeNaviEnded(getActivity());
                goBack();
            }
        });
        root.addView(mTitleView);
        root.addView(mEndView);
        root.addView(guide);
        root.addView(quit);
        TrackNaviResultLauncher.walkBikeNaviStarted(this instanceof BikeNaviPage);
        return root;
    }

    /** Each fix of the navigation: the next turn and what is left, and the arrival. */
    private final LocationChangeListener mFixListener = new LocationChangeListener() {
        @Override
        public void onLocationChange(LocData locData) {
            showGuide();
            if (WNavigator.getInstance().isArrived()) {
                onArrived();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        String end = RouteInfoStore.getInstance().getEndName();
        mEndView.setText(end == null ? "" : "到 " + end);
        WNavigator.getInstance().getLocationManager().addLocationChangeListener(mFixListener);
    }

    @Override
    public void onDestroyView() {
        WNavigator.getInstance().getLocationManager().removeLocationChangeListener(mFixListener);
        super.onDestroyView();
    }

    /** The end of the route is reached: the navigation ends. */
    protected void onArrived() {
        WNavigator.getInstance().quit();
        mEndView.setText("已到达目的地");
    }

    /** The navigator's guidance messages of the last fix on the panel; off the route, it says so. */
    protected void showGuide() {
        WNavigator.NaviGuidance guidance = WNavigator.getInstance().getNaviGuidance();
        mGuidePanel.updateGuide(guidance.getTurnInfo());
        mGuidePanel.updateGuide(guidance.getTotalInfo());
        if (WNavigator.getInstance().getPageStatus() != 1) {
            mGuidePanel.onNaviEvent(2);
        }
    }

    @Override
    public boolean onBackPressed() {
        WNavigator.getInstance().quit();
        TrackNaviResultLauncher.walkBikeNaviEnded(getActivity());
        return super.onBackPressed();
    }
}

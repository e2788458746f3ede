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
import com.baidu.walknavi.WNavigator;
import com.baidu.wnplatform.location.LocationChangeListener;
import com.baidu.wnplatform.model.datastruct.LocData;

/**
 * The walk navigation page: where the route goes, what is left of it (updated with each fix), and
 * the way out. The navigation session (WNavigator) runs while the page is shown; leaving or
 * arriving ends it.
 */
public class BWalkNaviPage extends BasePage {
    protected TextView mTitleView;
    protected TextView mEndView;
    protected TextView mRemainView;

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
        mRemainView = new TextView(getActivity());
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
        root.addView(mRemainView);
        root.addView(quit);
        TrackNaviResultLauncher.walkBikeNaviStarted(this instanceof BikeNaviPage);
        return root;
    }

    /** Each fix of the navigation: what is left, or the arrival. */
    private final LocationChangeListener mFixListener = new LocationChangeListener() {
        @Override
        public void onLocationChange(LocData locData) {
            if (WNavigator.getInstance().isArrived()) {
                onArrived();
            } else {
                showRemain();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        String end = RouteInfoStore.getInstance().getEndName();
        mEndView.setText(end == null ? "" : "到 " + end);
        WNavigator.getInstance().getLocationManager().addLocationChangeListener(mFixListener);
        showRemain();
    }

    @Override
    public void onDestroyView() {
        WNavigator.getInstance().getLocationManager().removeLocationChangeListener(mFixListener);
        super.onDestroyView();
    }

    /** The end of the route is reached: the navigation ends. */
    protected void onArrived() {
        WNavigator.getInstance().quit();
        mRemainView.setText("已到达目的地");
    }

    private void showRemain() {
        Bundle remain = WNavigator.getInstance().getRemainInfoBundle();
        StringBuilder sb = new StringBuilder();
        if (remain.getString("distance") != null) {
            sb.append("剩余 ").append(remain.getString("distance"));
        }
        if (remain.getString("time") != null) {
            sb.append(sb.length() > 0 ? "  " : "").append(remain.getString("time"));
        }
        mRemainView.setText(sb.toString());
    }

    @Override
    public boolean onBackPressed() {
        WNavigator.getInstance().quit();
        TrackNaviResultLauncher.walkBikeNaviEnded(getActivity());
        return super.onBackPressed();
    }
}

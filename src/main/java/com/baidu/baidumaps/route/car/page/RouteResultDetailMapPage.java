package com.baidu.baidumaps.route.car.page;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.car.adapter.CarDetailFragmentAdapter;
import com.baidu.baidumaps.route.car.icon.CarRouteController;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.search.RouteResponse;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.RouteCustomScrollView;

import java.util.Observable;

/**
 * The car route result: one detail panel per route of the result (CarDetailFragment in a pager),
 * the routes drawn on the map with the shown one focused, and a tip line under the title.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultDetailMapPage extends BasePage {

    /** The tip line of the car result; the page shown binds its view to it. */
    public static final CarRouteTip carRouteTip = new CarRouteTip();

    private final CarRouteController routeController = new CarRouteController();
    private CarDetailFragmentAdapter pagerAdapter;
    private RouteCustomScrollView scrollView;
    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_result_detail_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isNavigateBack()) {
            routeController.restoreFromBundle(getArguments() != null ? getArguments() : new Bundle());
        }
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        ((TextView) view.findViewById(R.id.tv_topbar_middle_detail)).setText("驾车");
        carRouteTip.bind((TextView) view.findViewById(R.id.tv_topbar_middle_info));
        scrollView = (RouteCustomScrollView) view.findViewById(R.id.vw_scroll);
        pager = (ViewPager) view.findViewById(R.id.pager);
        pagerAdapter = new CarDetailFragmentAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                routeController.setFocusIndex(position);
                routeController.focusPoi(position);
            }
        });
        showRoutes();
    }

    /** Builds one panel per route of the result and shows the focused one on the map. */
    private void showRoutes() {
        RouteDataManager.getInstance().setGroupListItems(routeController.getRouteListItems());
        pagerAdapter.updateFragments(scrollView, routeController);
        pagerAdapter.notifyDataSetChanged();
        int focus = routeController.getFocusIndex();
        if (focus >= 0 && focus < pagerAdapter.getCount()) {
            pager.setCurrentItem(focus, false);
        }
        routeController.startOverview(0, false);
        routeController.focusPoi(focus);
    }

    @Override
    public void onResume() {
        super.onResume();
        routeController.addRouteObserver(this);
    }

    @Override
    public void onPause() {
        routeController.removeRouteObserver(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        carRouteTip.bind(null);
        routeController.clearOverlay();
        super.onDestroyView();
    }

    /** A new car result (18) rebuilds the panels; a failed search shows its message. */
    @Override
    public void update(Observable observable, Object data) {
        if (!(data instanceof RouteResponse)) {
            return;
        }
        RouteResponse response = (RouteResponse) data;
        if (!response.success) {
            if (!TextUtils.isEmpty(response.errorMessage) && getActivity() != null) {
                MToast.show(getActivity(), response.errorMessage);
            }
            return;
        }
        routeController.onSearchResult(response.requestType);
        if (response.requestType == 18 && pager != null) {
            showRoutes();
        }
    }

    /**
     * The tip shown under the title of the car result: set as text, or taken from a result's
     * preference. An empty tip hides the line.
     */
    public static class CarRouteTip {
        private String tip = "";
        private TextView tipView;

        void bind(TextView view) {
            tipView = view;
            show();
        }

        public void setTip(String text) {
            tip = text == null ? "" : text;
            show();
        }

        public String getTip() {
            return tip;
        }

        /** The tip of the preference the result was planned with. */
        public void updateTipFromCars(Cars cars) {
            if (cars != null && cars.getOption() != null) {
                setTip(RouteUtils.getPreferLabel(cars.getOption().getPrefer()));
            } else {
                setTip("");
            }
        }

        private void show() {
            if (tipView != null) {
                tipView.setText(tip);
                tipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
            }
        }
    }
}

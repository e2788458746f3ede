package com.baidu.baidumaps.route.bus.page;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.base.widget.CustomViewPager;
import com.baidu.baidumaps.route.bus.adapter.RouteResultBusDetailAdapter;
import com.baidu.baidumaps.route.bus.controller.BusRouteResultManager;

/**
 * The card part of the bus detail-and-map page: a pager of the bus plans and, below it, a line
 * telling which plan of how many is shown. The pager holds the plans padded with a copy of the
 * last plan in front and of the first plan behind, so paging past either end wraps around.
 */
public class RouteResultBusDMDetailFragment extends Fragment {
    private BusRouteResultManager busRouteModel;
    private DetailPager pager;
    private TextView bottomText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        busRouteModel = BusRouteResultManager.getInstance();
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        pager = new DetailPager(context);
        pager.setAdapter(new RouteResultBusDetailAdapter());
        pager.setCurrentItem(busRouteModel.getRouteIndex() + 1, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                busRouteModel.setRouteIndex(busRouteModel.previousRouteIndex(position));
                updateBottom();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once a padded copy has settled, jump to the real page it copies.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int position = pager.getCurrentItem();
                    int clamped = busRouteModel.clampRouteIndex(position);
                    if (clamped != position) {
                        pager.setCurrentItem(clamped, false);
                    }
                }
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bottomText = new TextView(context);
        bottomText.setGravity(Gravity.CENTER);
        root.addView(bottomText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateBottom();
        return root;
    }

    private void updateBottom() {
        bottomText.setText((busRouteModel.getRouteIndex() + 1) + "/" + busRouteModel.getBus().getRoutesCount());
    }

    public DetailPager getListView() {
        return pager;
    }

    public void setBottomVisibility(int visibility) {
        if (bottomText != null) {
            bottomText.setVisibility(visibility);
        }
    }

    /** The plan pager; while scan scrolling is off, a swipe does not turn the page. */
    public static class DetailPager extends CustomViewPager {
        private boolean scanScroll = true;

        public DetailPager(Context context) {
            super(context);
        }

        public void setScanScroll(boolean scanScroll) {
            this.scanScroll = scanScroll;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return scanScroll && super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return scanScroll && super.onTouchEvent(event);
        }
    }
}

/*
 * Inflates the map, content, second-card and two title layouts on a background thread, then looks
 * up the child views the page needs and publishes them through public fields. The view fields are
 * written only on that thread, and loaded becomes true after every lookup has finished, so a
 * caller should read the view fields only once loaded is true. If inflation or any lookup throws,
 * the stack trace is printed and loaded stays false.
 */
package com.baidu.baidumaps.poi.page;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.widget.NoRequestRelativeLayout;

public class PoiPageViews {
    public FrameLayout outLayout;
    public FrameLayout topEmptyLayout;
    public FrameLayout mapContainer;
    public View funcGuideView;
    public View contentView;
    public View secondCardView;
    public View fakeButtonsView;
    public View fakeSearchAroundView;
    public View fakeToNaviView;
    public View fakeStreetscapeView;
    public View firstTitleView;
    public View secondTitleView;
    public View titleBgView;
    public NoRequestRelativeLayout mapLayout;
    public ViewPager viewPager;
    public View routeButton;
    public ImageView routeIcon;
    public TextView routeText;
    public LinearLayout bottomBar;
    /**
     * Volatile, so a thread that reads true here also sees every view field written before it was
     * set.
     */
    public volatile boolean loaded = false;

    /**
     * Returns at once and the views are filled in later on the new thread; each call starts
     * another thread that overwrites the same fields.
     */
    public void loadViews(final Context context) {
        Thread poiAsynThread = new Thread("poi_asyn_thread") {
            public void run() {
                try {

                    mapLayout = (NoRequestRelativeLayout) (LayoutInflater.from(context).inflate(R.layout.poidetail_map, null));
                    contentView = LayoutInflater.from(context).inflate(R.layout.poi_detail_content, null);
                    secondCardView = LayoutInflater.from(context).inflate(R.layout.poi_detail_second_card, null);
                    firstTitleView = LayoutInflater.from(context).inflate(R.layout.poi_first_title, null);
                    secondTitleView = LayoutInflater.from(context).inflate(R.layout.poi_second_title, null);
                    // Must run after all five inflations, since bindViews searches mapLayout,
                    // contentView and secondTitleView.
                    bindViews();
                    loaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        poiAsynThread.start();

    }

    private void bindViews() {
        bottomBar = (LinearLayout) mapLayout.findViewById(R.id.ll_bottom_bar);
        mapContainer = (FrameLayout) mapLayout.findViewById(R.id.vw_map);
        titleBgView = secondTitleView.findViewById(R.id.vw_title_bg);
        outLayout = (FrameLayout) contentView.findViewById(R.id.fl_out_layout);
        topEmptyLayout = (FrameLayout) contentView.findViewById(R.id.fl_top_empty);
        fakeButtonsView = contentView.findViewById(R.id.ll_fake_btn);
        // Looked up inside fakeButtonsView, so that view must be found first; if it is absent this
        // lookup throws and loaded is never set.
        fakeSearchAroundView = fakeButtonsView.findViewById(R.id.rl_fake_search_around);
        fakeToNaviView = fakeButtonsView.findViewById(R.id.rl_fake_to_navi);
        fakeStreetscapeView = fakeButtonsView.findViewById(R.id.rl_fake_streetscape);
        viewPager = (ViewPager) contentView.findViewById(R.id.vw_pager);
        routeButton = contentView.findViewById(R.id.rl_route_btn);
        routeIcon = (ImageView) contentView.findViewById(R.id.iv_route);
        routeText = (TextView) contentView.findViewById(R.id.tv_route);
        funcGuideView = mapLayout.findViewById(R.id.rl_func_guide);
    }

}

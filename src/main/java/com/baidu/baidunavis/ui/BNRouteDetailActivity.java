package com.baidu.baidunavis.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidunavis.control.NavRouteGuideController;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;

/**
 * Route overview of the planned car routes, reached again after an analog navigation
 * ("BackFromAnologNavi"): one line per route (distance, time) to pick, and real or analog
 * navigation on the picked one.
 */
public class BNRouteDetailActivity extends BaseTask {
    private LinearLayout mRoot;
    private boolean mBackFromAnalogNavi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!NavigationSupport.getInstance().isNavigationEnabled()) {
            finish();
            return;
        }
        mBackFromAnalogNavi = getIntent() != null && getIntent().getBooleanExtra("BackFromAnologNavi", false);
        mRoot = new LinearLayout(this);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        setContentView(mRoot);
        fill();
    }

    public boolean isBackFromAnalogNavi() {
        return mBackFromAnalogNavi;
    }

    private void fill() {
        mRoot.removeAllViews();
        int count = BNRoutePlaner.getInstance().getRouteCnt();
        for (int i = 0; i < count; i++) {
            Bundle info = new Bundle();
            BNRoutePlaner.getInstance().getRouteInfo(i, info);
            TextView tv = new TextView(this);
            int km10 = info.getInt("total_distance") / 100;
            tv.setText(info.getString("label_name") + "  " + (km10 / 10) + "." + (km10 % 10) + "公里  "
                    + (info.getInt("total_time") / 60) + "分钟"
                    + (i == BNRoutePlaner.getInstance().getSelectRouteIdx() ? "  ✓" : ""));
            final int index = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BNRoutePlaner.getInstance().selectRoute(index);
                    fill();
                }
            });
            mRoot.addView(tv);
        }
        mRoot.addView(naviButton("开始导航", true));
        mRoot.addView(naviButton("模拟导航", false));
    }

    private Button naviButton(String text, final boolean gps) {
        Button b = new Button(this);
        b.setText(text);
        b.setEnabled(BNRoutePlaner.getInstance().getRouteCnt() > 0);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NavRouteGuideController.getInstance().startRouteGuide(BNRouteDetailActivity.this, gps, false)) {
                    finish();
                }
            }
        });
        return b;
    }
}

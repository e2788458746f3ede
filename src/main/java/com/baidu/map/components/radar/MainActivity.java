/*
 * Builds its layout in code, a status line above a vertical list, then asks RadarManager to locate
 * and waits for one of two callbacks. A success fills the list with one tappable row per category.
 * An error writes the result code into the status line. Both results are posted with
 * runOnUiThread, so the views only change on the UI thread whatever thread the manager answers on.
 * The manager is created here and shared with the rows' click listeners.
 */
package com.baidu.map.components.radar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.components.radar.RadarManager;
import com.baidu.components.radar.model.CatalogItemModel;

import java.util.ArrayList;

/**
 * The nearby radar page: locates the user, then lists the place categories around with their
 * counts; a tap searches that category nearby. Opened from the user centre ("from" = "map") or the
 * desktop shortcut.
 */
public class MainActivity extends Activity {
    private RadarManager mRadarManager;
    private LinearLayout mList;
    private TextView mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mStatus = new TextView(this);
        mStatus.setText("正在定位…");
        mList = new LinearLayout(this);
        mList.setOrientation(LinearLayout.VERTICAL);
        root.addView(mStatus);
        root.addView(mList);
        setContentView(root);
        mRadarManager = new RadarManager(this);
        // A null intent, or any "from" value other than "map", counts as the shortcut launch and
        // reports a click; reportInit runs in both cases.
        boolean fromMap = getIntent() != null && "map".equals(getIntent().getStringExtra("from"));
        if (!fromMap) {
            mRadarManager.reportClick(true);
        }
        mRadarManager.reportInit();
        mRadarManager.startLocating(new RadarManager.Callback<ArrayList<CatalogItemModel>>() {
            @Override
            public void onSuccess(final ArrayList<CatalogItemModel> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCatalog(result);
                    }
                });
            }

            @Override
            public void onError(final RadarManager.ResultCode code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mStatus.setText("定位失败（" + code + "）");
                    }
                });
            }
        });
    }

    private void showCatalog(ArrayList<CatalogItemModel> items) {
        // Null and empty lists both show the no-results text. The list is emptied before the null
        // check so an earlier catalog never stays on screen.
        mStatus.setText(items == null || items.isEmpty() ? "附近没有结果" : "身边");
        mList.removeAllViews();
        if (items == null) {
            return;
        }
        // Each row reads as the category name, two spaces and its total; for example, a total of
        // 12 ends the row with "  12".
        for (final CatalogItemModel item : items) {
            TextView tv = new TextView(this);
            tv.setText(item.getName() + "  " + item.getTotal());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap first reports the category name, then starts a nearby search with that
                    // same name.
                    mRadarManager.reportHotWord(item.getName());
                    mRadarManager.searchPlaceNear(item.getName(), 0);
                }
            });
            mList.addView(tv);
        }
    }
}

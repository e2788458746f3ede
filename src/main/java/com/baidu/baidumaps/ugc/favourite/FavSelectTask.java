/*
 * Lists the places from FavoritePage.loadPois, newest first, in the shared row layout and returns
 * on the first tap. node_type changes only the title. The back button finishes without setting a
 * result, so the caller gets the Activity default, RESULT_CANCELED, and no bundle.
 */
package com.baidu.baidumaps.ugc.favourite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.favorite.FavSyncPoi;

/**
 * Picks a favourite place as the start ("node_type" 0) or end (1) of a route, as named in the
 * "com.baidu.BaiduMap.FAV_SELECT_BUNDLE" extra. The chosen place goes back as
 * "com.baidu.BaiduMap.NAV_SEARCH_BUNDLE" (center_pt_x/y, nearby_name, uid, city_id, floor_id,
 * building_id) with RESULT_OK.
 */
public class FavSelectTask extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favoriteselect);
        Bundle request = getIntent().getBundleExtra("com.baidu.BaiduMap.FAV_SELECT_BUNDLE");
        // A missing bundle or key counts as end (1), and so does any value other than 0.
        int nodeType = request == null ? 1 : request.getInt("node_type", 1);
        ((TextView) findViewById(R.id.tv_topbar_middle_detail)).setText(nodeType == 0 ? "选择起点" : "选择终点");
        findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(FavoritePage.newAdapter(this, FavoritePage.loadPois()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select((FavSyncPoi) parent.getItemAtPosition(position));
            }
        });
    }

    private void select(FavSyncPoi poi) {
        Bundle bundle = new Bundle();
        // A place without a point sends no center_pt keys, so the receiver must expect absent
        // coordinates.
        if (poi.pt != null) {
            bundle.putInt("center_pt_x", poi.pt.getIntX());
            bundle.putInt("center_pt_y", poi.pt.getIntY());
        }
        bundle.putString("nearby_name", poi.poiName);
        bundle.putString("uid", poi.poiId);
        // city_id is sent only when it is positive; 0 or a negative id leaves the key out.
        if (poi.cityid > 0) {
            bundle.putInt("city_id", poi.cityid);
        }
        bundle.putString("floor_id", poi.floorId);
        bundle.putString("building_id", poi.buildingId);
        Intent data = new Intent();
        data.putExtra("com.baidu.BaiduMap.NAV_SEARCH_BUNDLE", bundle);
        // The result must be set before finish so the caller receives it.
        setResult(RESULT_OK, data);
        finish();
    }
}

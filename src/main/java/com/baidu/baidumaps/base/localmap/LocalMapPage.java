/*
 * Lists the offline city packages with their sizes and lets the user delete any of them. On each
 * resume it first applies waiting updates through LocalMapController, then rereads the
 * controller's list into its own copy. The adapter reads that copy, and a delete removes the files
 * and reloads the page.
 */
package com.baidu.baidumaps.base.localmap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The offline maps page: the city packages on this phone with their sizes; each can be deleted.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class LocalMapPage extends BaseGPSOffPage {
    private final List<LocalMapController.LocalMap> maps = new ArrayList<LocalMapController.LocalMap>();
    private LocalMapAdapter adapter;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.local_map, container, false);
        // The tab header closes the page.
        root.findViewById(R.id.local_map_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        ListView list = (ListView) root.findViewById(R.id.local_map_tab_download_list);
        emptyView = root.findViewById(R.id.local_map_download_list_empty);
        // The adapter reads the page's maps list directly, so reload must fill maps before
        // notifying it.
        adapter = new LocalMapAdapter(inflater);
        list.setAdapter(adapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // updates that wait (auto download off or no Wi-Fi) are applied as the page opens
        LocalMapController.getInstance().prepareUpdate();
        // Reload comes after prepareUpdate so renamed updates appear as packages with their new
        // sizes.
        reload();
    }

    private void reload() {
        // Rereads the disk even after prepareUpdate, which skips its own reread when a background
        // update pass is running.
        LocalMapController.getInstance().updateLocalMapList();
        maps.clear();
        // getLocalMaps returns a copy, so later rereads do not change what the list shows until
        // the next reload.
        maps.addAll(LocalMapController.getInstance().getLocalMaps());
        adapter.notifyDataSetChanged();
        // The empty placeholder is shown only when no package is left.
        emptyView.setVisibility(maps.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getPageLogTag() {
        return "LocalMapPG";
    }

    private static String formatSize(long bytes) {
        // Locale.US keeps the decimal point as '.'; 1,572,864 bytes is 1.5 MiB and shows as
        // "1.5M".
        return String.format(Locale.US, "%.1fM", bytes / (1024d * 1024d));
    }

    private class LocalMapAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        LocalMapAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return maps.size();
        }

        @Override
        public Object getItem(int position) {
            return maps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return maps.get(position).cityId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; every field and listener is set again below
            // so no value from the row's earlier city remains.
            View view = convertView != null ? convertView
                    : inflater.inflate(R.layout.local_map_download_list_city, parent, false);
            // Captured by the delete listener, which is set anew on each bind so a recycled row
            // deletes its current city.
            final LocalMapController.LocalMap map = maps.get(position);
            ((TextView) view.findViewById(R.id.local_map_download_list_city_name))
                    .setText(String.valueOf(map.cityId));
            ((TextView) view.findViewById(R.id.local_map_download_list_city_size))
                    .setText(formatSize(map.size));
            view.findViewById(R.id.local_map_download_list_city_delete).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ControlLogStatistics.getInstance().addLog("LocalMapPG.delete");
                            // The city's package and any waiting update are deleted; reload then
                            // rereads the disk so the list and the empty view match it.
                            LocalMapController.getInstance().deleteLocalMap(map.cityId);
                            reload();
                        }
                    });
            return view;
        }
    }
}

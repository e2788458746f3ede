/*
 * Shows the open-map results held by the shared data manager as a list, and carries the result
 * page and distance choice it was opened with on to the next page. onCreateView reads both values
 * into fields. A row tap sends them, with the row's position, to the detail page. The title bar's
 * left button and the system back key both return them to the previous page through goBack. The
 * adapter keeps the manager's own item list rather than a copy.
 */
package com.baidu.baidumaps.openmap.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.openmap.model.PoiItem2;
import com.baidu.baidumaps.openmap.search.OpenmapDataManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import java.util.List;

/**
 * 开放式地图检索结果列表页：点一条结果看详情，返回时回到地图页
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class OpenmapListPage extends BasePage {
    /**
     * The result page from the arguments, 0 without one; it is passed on unchanged.
     */
    private int currentPage;
    /**
     * The radius choice from the arguments, 0 without one; it is passed on unchanged like
     * currentPage.
     */
    private int distanceIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_openmap_list, container, false);
        // Without arguments both fields keep their default of 0.
        Bundle args = getPageArguments();
        if (args != null) {
            currentPage = args.getInt("current_page", 0);
            distanceIndex = args.getInt("current_distance_index", 0);
        }
        // The manager's title starts empty and changes only when a parsed list carries one, so an
        // empty title leaves the layout's own text in place.
        String title = OpenmapDataManager.getInstance().getTitle();
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        }
        // The left title button does the same as the system back key.
        view.findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToMap();
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(new ItemAdapter(OpenmapDataManager.getInstance().getItems()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // current_index is the tapped position, an index into the manager's item list, and
                // from_map false marks the list as the opener.
                Bundle bundle = new Bundle();
                bundle.putInt("current_page", currentPage);
                bundle.putInt("current_index", position);
                bundle.putInt("current_distance_index", distanceIndex);
                bundle.putBoolean("from_map", false);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        OpenmapDetailPage.class.getName(), bundle);
            }
        });
        return view;
    }

    /**
     * Returning true reports the back press as handled once backToMap has run.
     */
    @Override
    public boolean onBackPressed() {
        backToMap();
        return true;
    }

    /** Back to the map page, which redraws its markers for the list's page and distance. */
    private void backToMap() {
        Bundle args = new Bundle();
        // page_from carries the same tag that getPageLogTag returns.
        args.putString("page_from", "OpenMapListPG");
        args.putInt("current_page", currentPage);
        args.putInt("current_distance_index", distanceIndex);
        goBack(args);
    }

    @Override
    public String getPageLogTag() {
        return "OpenMapListPG";
    }

    /**
     * One row per PoiItem2, showing its name and, under it, its address with its distance in front
     * when it has one.
     */
    private static class ItemAdapter extends BaseAdapter {
        private final List<PoiItem2> items;

        ItemAdapter(List<PoiItem2> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids follow the list's order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, and both text views are set again below, so no old
            // text survives.
            View view = convertView != null ? convertView : LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.open_map_list_item, parent, false);
            PoiItem2 item = items.get(position);
            ((TextView) view.findViewById(R.id.tv_name)).setText(item.name);
            // With an empty distance the address shows alone; with distance "300m" and address "X
            // Road" the line reads "300m  X Road", with two spaces between.
            String address = TextUtils.isEmpty(item.distance) ? item.address
                    : item.distance + "  " + item.address;
            ((TextView) view.findViewById(R.id.tv_address)).setText(address);
            return view;
        }
    }
}

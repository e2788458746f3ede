/*
 * Shows the lines of the stored bus line list result and turns a tap into a line detail search.
 * loadLines fills two parallel lists from that result: names backs the list view, and uids holds
 * the line at the same position. openLine remembers the tapped position and starts the search.
 * update only gets answers between onResume and onPause, and it opens PoiLineDetailPage once the
 * detail arrives.
 */
package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.entity.pb.BusList;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The bus lines a keyword matched (search result 21): tapping a line asks for its detail and
 * opens the line page with it. Arguments: "search_key", and "city_id" (the last located city
 * without it).
 */
public class BusLineListPage extends BasePage implements Observer {
    /**
     * names and uids are filled together in loadLines, so index i of both lists is row i of the
     * list view.
     */
    private final List<String> names = new ArrayList<String>();
    private final List<String> uids = new ArrayList<String>();
    private int cityId;
    private String searchKey;
    /**
     * The row whose detail search is pending, or -1 when none is pending; update opens a line page
     * only while this is 0 or more, and then sets it back to -1.
     */
    private int selected = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bus_line_list_page, container, false);
        Bundle args = getPageArguments() != null ? getPageArguments() : new Bundle();
        searchKey = args.getString("search_key");
        cityId = args.getInt("city_id", GlobalConfig.getInstance().getLastLocationCityCode());
        ((TextView) root.findViewById(R.id.tv_title)).setText(searchKey);
        root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The lines are loaded before the adapter is made, because the adapter shows the names
        // list itself, which loadLines clears and refills.
        loadLines();
        ListView list = (ListView) root.findViewById(R.id.listview);
        list.setAdapter(new ArrayAdapter<String>(inflater.getContext(),
                android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openLine(position);
            }
        });
        return root;
    }

    /** The lines of the last bus line list the search answered. */
    private void loadLines() {
        names.clear();
        uids.clear();
        BusList busList = (BusList) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.BusList);
        // A missing result leaves both lists empty, so the page shows no rows.
        for (int i = 0; busList != null && i < busList.getContentsCount(); i++) {
            names.add(busList.getContents(i).getName());
            uids.add(busList.getContents(i).getUid());
        }
    }

    private void openLine(int position) {
        // A position outside the loaded rows starts no search.
        if (position < 0 || position >= uids.size()) {
            return;
        }
        selected = position;
        Bundle ext = new Bundle();
        ext.putInt("rtbus_version", 1);
        LocationManager location = LocationManager.getInstance();
        if (location.isLocationValid()) {
            // With a valid location the detail search also gets the user's position as
            // "longitude,latitude"; without one, "pos" is left out.
            ext.putString("pos", location.getCurLocation(null).longitude + ","
                    + location.getCurLocation(null).latitude);
        }
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
        SearchManager.getInstance().busLineDetailSearch(
                new BusLineDetailSearchWrapper(String.valueOf(cityId), uids.get(position), ext));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is registered only while it is resumed, so a detail answer that comes while it
        // is paused is not seen here.
        SearchResolver.getInstance().regSearchModel(this);
    }

    @Override
    public void onPause() {
        SearchResolver.getInstance().unRegSearchModel(this);
        super.onPause();
    }

    /** The detail of the tapped line (12) opens the line page; an error (0) ends the wait. */
    @Override
    public void update(Observable observable, Object data) {
        if (!(observable instanceof SearchModel) || !(data instanceof Integer)) {
            return;
        }
        int type = (Integer) data;
        if (type == ResultKey.Error) {
            MProgressDialog.dismiss();
        } else if (type == ResultKey.BusDetail && selected >= 0) {
            MProgressDialog.dismiss();
            Bundle bundle = new Bundle();
            bundle.putInt("city_id", cityId);
            // The line page gets the tapped line's name as its key and the row's position as its
            // index, both read before selected is cleared.
            bundle.putString("search_key", names.get(selected));
            bundle.putInt("poi_index", selected);
            bundle.putBoolean("from_busline", true);
            // Once selected is cleared, a further detail result opens no page until another row is
            // tapped.
            selected = -1;
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    PoiLineDetailPage.class.getName(), bundle);
        }
    }

    @Override
    public String getPageLogTag() {
        return "BusLineListPG";
    }
}

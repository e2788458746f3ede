/*
 * A search page for realtime bus lines: an IME search action sends the trimmed keyword as a
 * line-list search for the last located city. The page is registered as a search observer only
 * while it is resumed, and it receives each result through update. A list result refills the
 * parallel name and uid lists behind the adapter. Tapping a row sends a detail search for that
 * row's uid, and the detail result navigates to the station selection page with a copy of the
 * page's arguments plus the city id.
 */
package com.baidu.baidumaps.route.rtbus.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.entity.pb.BusList;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.BusLineListSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Finds a realtime bus line to subscribe to: the typed line name is searched among the realtime
 * lines of the located city (result 21); a found line is asked for its detail (result 12) and the
 * stations page opens with it, where the user picks the station.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RealtimeSearchPage extends BasePage implements Observer {
    /**
     * Row labels for the adapter, kept index-aligned with uids so that list position i maps to
     * uids.get(i).
     */
    private final List<String> names = new ArrayList<String>();
    private final List<String> uids = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private EditText input;
    private TextView emptyView;
    /**
     * Read once in onViewCreated; both searches and the navigation bundle use this same city even
     * if the located city changes later.
     */
    private int cityId;
    /**
     * Copy of the launch arguments, forwarded to the stations page when a detail result arrives.
     */
    private Bundle remindArgs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.realtime_search_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Copying keeps the original arguments bundle unchanged; a page started with no arguments
        // forwards an empty bundle.
        remindArgs = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
        cityId = GlobalConfig.getInstance().getLastLocationCityCode();
        view.findViewById(R.id.iv_searchbox_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        input = (EditText) view.findViewById(R.id.edittext_searchbox_search_input);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the Search or Done IME action or a hardware Enter; for key events only
                // ACTION_DOWN counts, so one Enter press does not search again on its up event.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    searchLines(input.getText().toString());
                    return true;
                }
                return false;
            }
        });
        emptyView = (TextView) view.findViewById(R.id.list_empty_view);
        ListView list = (ListView) view.findViewById(R.id.listview);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        // The empty view shows whenever names is empty; showLines sets its text, so the not-found
        // message appears only after a search that found no lines.
        list.setEmptyView(emptyView);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                searchLineDetail(position);
            }
        });
    }

    /** Searches the realtime lines of the city whose name holds the keyword. */
    boolean searchLines(String keyword) {
        // A null, empty or all-blank keyword shows a toast and sends nothing; returning false
        // tells the caller no search started.
        if (TextUtils.isEmpty(keyword == null ? null : keyword.trim())) {
            MToast.show(getActivity(), "请输入线路名称");
            return false;
        }
        GeoPoint location = null;
        // Without a current fix the search is sent with a null location and the city id only.
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        if (loc != null) {
            location = new GeoPoint(loc.latitude, loc.longitude);
        }
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
        // The keyword is sent trimmed, so "  15 " searches for "15".
        SearchManager.getInstance().busLineListSearch(
                new BusLineListSearchWrapper(location, String.valueOf(cityId), keyword.trim(), 0, 10, 1));
        return true;
    }

    private void searchLineDetail(int position) {
        // Position indexes uids; an out-of-range position sends nothing and shows no dialog.
        if (position < 0 || position >= uids.size()) {
            return;
        }
        Bundle ext = new Bundle();
        ext.putInt("rtbus_version", 1);
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        if (loc != null) {
            // Longitude comes first, so longitude 116.4 and latitude 39.9 give "116.4,39.9".
            ext.putString("pos", loc.longitude + "," + loc.latitude);
        }
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
        SearchManager.getInstance().busLineDetailSearch(
                new BusLineDetailSearchWrapper(String.valueOf(cityId), uids.get(position), ext));
    }

    private void showLines() {
        // Both lists are cleared together to stay aligned; a null result leaves them empty and
        // shows the not-found text.
        names.clear();
        uids.clear();
        BusList busList = (BusList) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.BusList);
        for (int i = 0; busList != null && i < busList.getContentsCount(); i++) {
            names.add(busList.getContents(i).getName());
            uids.add(busList.getContents(i).getUid());
        }
        emptyView.setText(names.isEmpty() ? "未找到相关实时公交线路" : "");
        // The adapter wraps the names list itself, so notifying is enough to show the new rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Results are observed only between onResume and onPause, so a result that arrives while
        // the page is paused is not handled here.
        SearchResolver.getInstance().regSearchModel(this);
    }

    @Override
    public void onPause() {
        SearchResolver.getInstance().unRegSearchModel(this);
        super.onPause();
    }

    /** 21: the lines found; 12: the detail of the chosen line opens its stations; 0: an error. */
    @Override
    public void update(Observable observable, Object data) {
        // Ignores notifications that are not from a SearchModel or do not carry an Integer result
        // type.
        if (!(observable instanceof SearchModel) || !(data instanceof Integer)) {
            return;
        }
        int type = (Integer) data;
        // Dismissed for every integer result type, including types not handled below.
        MProgressDialog.dismiss();
        if (type == ResultKey.BusList) {
            showLines();
        } else if (type == ResultKey.BusDetail) {
            // A new bundle each time, so putting city_id never changes remindArgs itself.
            Bundle bundle = new Bundle(remindArgs);
            bundle.putString("city_id", String.valueOf(cityId));
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    RealtimeBusSelectPage.class.getName(), bundle);
        } else if (type == ResultKey.Error && getActivity() != null) {
            MToast.show(getActivity(), "搜索失败，请稍后重试");
        }
    }
}

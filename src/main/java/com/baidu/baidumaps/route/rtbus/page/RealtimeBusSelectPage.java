package com.baidu.baidumaps.route.rtbus.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.search.BusDetailResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The stations of the bus line last searched in detail (result 12): the chosen station opens the
 * line's realtime map at that station, where it can be subscribed. Argument: "city_id".
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RealtimeBusSelectPage extends BasePage {
    private final List<String> stationNames = new ArrayList<String>();
    private final List<String> stationUids = new ArrayList<String>();
    private String cityId;
    private String lineUid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.realtime_bus_select_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        cityId = args.getString("city_id");
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        BusDetailResult.OneLineInfo line = loadLine();
        ((TextView) view.findViewById(R.id.tv_topbar_middle_detail)).setText(line != null ? line.name : "");
        ListView list = (ListView) view.findViewById(R.id.listview);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                stationNames));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                openStation(position);
            }
        });
    }

    private BusDetailResult.OneLineInfo loadLine() {
        stationNames.clear();
        stationUids.clear();
        Object result = SearchResolver.getInstance().querySearchResult(12, 1);
        if (!(result instanceof BusDetailResult) || ((BusDetailResult) result).getDetails() == null
                || ((BusDetailResult) result).getDetails().isEmpty()) {
            return null;
        }
        BusDetailResult.OneLineInfo line = ((BusDetailResult) result).getDetails(0);
        lineUid = line.uid;
        if (line.getStations() != null) {
            for (BusDetailResult.OneLineInfo.Station station : line.getStations()) {
                stationNames.add(station.name);
                stationUids.add(station.uid);
            }
        }
        return line;
    }

    private void openStation(int position) {
        if (position < 0 || position >= stationUids.size()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("city_id", cityId);
        bundle.putString("uid", lineUid);
        bundle.putString("station_uid", stationUids.get(position));
        bundle.putString("from", "mySubscribe");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                RealtimeBusMapPage.class.getName(), bundle);
    }
}

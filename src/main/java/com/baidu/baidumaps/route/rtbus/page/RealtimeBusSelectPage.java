/*
 * Shows the stations of the first line in the stored bus detail result and subscribes the station
 * the user picks. loadLine fills two parallel lists, with station names and uids at the same
 * index, and keeps the line and its uid. openStation checks the existing subscriptions, stores a
 * new one when allowed and starts switchRemindOn. It then opens the subscription page unless the
 * position is invalid, the line is missing or the list is full. switchRemindOn asks the
 * subscription server to add the entry and switches its reminder on only after a reply with error
 * number 0.
 */
package com.baidu.baidumaps.route.rtbus.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.baidumaps.route.util.BusLineHttpClient;
import com.baidu.baidumaps.route.util.HttpCallback;
import com.baidu.baidumaps.route.util.RemindSyncUtils;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.favorite.BusLineRemindHistory;
import com.baidu.platform.comapi.favorite.BusLineRemindHistoryInfo;
import com.baidu.platform.comapi.search.BusDetailResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The stations of the bus line last searched in detail (result 12): the chosen station is
 * subscribed (at most 10 subscriptions, each line and station once) with its reminder on, and the
 * subscription page opens on it, the search pages dropped from the stack. Argument: "city_id".
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RealtimeBusSelectPage extends BasePage {
    private final List<String> stationNames = new ArrayList<String>();
    private final List<String> stationUids = new ArrayList<String>();
    private String cityId;
    /**
     * Uid of the shown line, compared with each stored subscription's line uid.
     */
    private String lineUid;
    private BusDetailResult.OneLineInfo line;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.realtime_bus_select_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments read as an empty bundle; cityId is then null, and a new subscription
        // stores a null city id.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        cityId = args.getString("city_id");
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The lists are filled before the adapter is built around stationNames below.
        line = loadLine();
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
        Object result = SearchResolver.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_OBJ);
        // Any other result type, or one without details, leaves both lists empty and the title
        // blank.
        if (!(result instanceof BusDetailResult) || ((BusDetailResult) result).getDetails() == null
                || ((BusDetailResult) result).getDetails().isEmpty()) {
            return null;
        }
        // Only the first line of the result is used.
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
        // A click before any line has loaded, or outside the lists, does nothing.
        if (position < 0 || position >= stationUids.size() || line == null) {
            return;
        }
        // The stored subscriptions are read with the same limit of 10 that the check below uses.
        ArrayList<BusLineRemindHistoryInfo> historys = BusLineRemindHistory.getSearchHistoryInstance()
                .getRouteHisKey("", 10);
        boolean subscribed = false;
        for (BusLineRemindHistoryInfo item : historys) {
            // The flag stays true once any entry has the same line uid and station uid; entries
            // missing a line or station never match.
            subscribed |= item.line != null && item.station != null && TextUtils.equals(lineUid, item.line.uId)
                    && TextUtils.equals(stationUids.get(position), item.station.uId);
        }
        // A station already subscribed skips the limit and the storing and goes straight to the
        // subscription page. A new one is refused once 10 are stored: with 10 stored, a new pick
        // shows the toast and nothing else.
        if (!subscribed && historys.size() >= 10) {
            MToast.show(MapSdk.getAppContext(), "站点最多可以订阅10个");
            return;
        }
        if (!subscribed) {
            BusLineRemindHistoryInfo bean = new BusLineRemindHistoryInfo();
            // A fresh key identifies the subscription both in local history and in the server
            // request.
            bean.key = RemindSyncUtils.generateKey();
            bean.addTimesec = String.valueOf(System.currentTimeMillis());
            bean.line = new BusLineRemindHistoryInfo.Line();
            bean.line.cityId = cityId;
            bean.line.name = line.name;
            bean.line.uId = lineUid;
            bean.station = new BusLineRemindHistoryInfo.Station();
            bean.station.name = stationNames.get(position);
            bean.station.uId = stationUids.get(position);
            // Work times are copied only when the line has any; otherwise workTimeList is left
            // unset.
            if (line.getWorkTimes() != null && line.getWorkTimes().size() > 0) {
                bean.workTimeList = new ArrayList<BusLineRemindHistoryInfo.WorkTime>();
                for (BusDetailResult.OneLineInfo.WorkTime workTime : line.getWorkTimes()) {
                    BusLineRemindHistoryInfo.WorkTime infoTime = new BusLineRemindHistoryInfo.WorkTime();
                    infoTime.startTime = workTime.start;
                    infoTime.endTime = workTime.end;
                    bean.workTimeList.add(infoTime);
                }
            }
            // Stored locally first, so the entry exists even if the server call fails; the
            // reminder switch is set only later.
            BusLineRemindHistory.getSearchHistoryInstance().addSearchHisInfo(bean.key, bean);
            switchRemindOn(bean);
        }
        Bundle bundle = new Bundle();
        // Tells the subscription page it was opened from here.
        bundle.putBoolean("from_realtime_select", true);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                BusLineSubscribeRemindPage.class.getName(), bundle);
    }

    /**
     * A subscription added here is a reminder: the subscription server takes it ("1" add) and its
     * reminder switch is on once it has; event 1028 has the subscription page reload it.
     */
    private static void switchRemindOn(final BusLineRemindHistoryInfo bean) {
        BusLineHttpClient.SubscribeRequest request = new BusLineHttpClient.SubscribeRequest();
        request.key = bean.key;
        // Sent with status 100 and operation 1, the add.
        request.status = "100";
        request.operation = "1";
        List<BusLineHttpClient.SubscribeRequest> requests = new ArrayList<BusLineHttpClient.SubscribeRequest>();
        requests.add(request);
        new BusLineHttpClient().submit(requests, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A missing err_no reads as -1, so only an explicit 0 counts as accepted.
                    if (new JSONObject(response).optInt("err_no", -1) == 0) {
                        bean.switchState = true;
                        // Stored again under the same key, so the switched-on entry replaces the
                        // one stored in openStation.
                        BusLineRemindHistory.getSearchHistoryInstance().addSearchHisInfo(bean.key, bean);
                        EventBus.getDefault().post(new RouteEventMessage(1028));
                    }
                } catch (JSONException e) {
                    // no answer to read: the reminder stays off
                }
            }

            // A failed request changes nothing: the subscription stays stored with its switch as
            // first saved.
            @Override
            public void onFailure(String response) {
            }
        });
    }
}

/*
 * Handles a tapped real-time bus push: it logs the click, remembers the line, station and city
 * ids, and starts a bus line search whose outcome arrives later in onResult. handleBusPush
 * therefore has to run before onResult, because both page openers read the stored ids. Result type
 * 0 with search error -1 or -2 opens the subscription reminder page, and any other error is shown.
 * Result type 12 opens the real-time bus map.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.route.rtbus.page.BusLineSubscribeRemindPage;
import com.baidu.baidumaps.route.rtbus.page.RealtimeBusMapPage;
import com.baidu.baidumaps.route.util.BusLineSearchHelper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;

public class BusPushParser extends BaseParser2 {

    /**
     * Set only by handleBusPush and read when a search result comes back.
     */
    private String stationUid;
    private String lineUid;
    private String cityId;

    public BusPushParser(OpenApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode);
    }

    public void handleBusPush(String lineUid, String cityId, String stationUid, Bundle bundle) {
        ControlLogStatistics.getInstance().addLog("realtimebus_push_click");
        this.stationUid = stationUid;
        this.lineUid = lineUid;
        this.cityId = cityId;
        BusLineSearchHelper.searchBusLine(cityId, lineUid, bundle);
    }

    @Override
    public void onResult(int type) {
        // The base parser handles the result first; types other than 0 and 12 do nothing more
        // here.
        super.onResult(type);
        switch(type){
            case 0:
                int error = SearchResolver.getInstance().getSearchResultError();
                if(error == -1 || error == -2){
                    openBusLineSubscribe();
                } else {
                    controller.showError(SearchResolver.getInstance().getSearchErrorInfo(error));
                }
                break;
            case 12:
                openRealtimeBusMap();
                break;
        }
    }

    private void openRealtimeBusMap() {
        Bundle bundle = new Bundle();
        bundle.putString("city_id", cityId);
        bundle.putString("uid", lineUid);
        bundle.putString("station_uid", stationUid);
        PageRedirector redirector = new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
        redirector.redirect(RealtimeBusMapPage.class, bundle);
    }

    private void openBusLineSubscribe(){
        Bundle bundle = new Bundle();
        // Unlike the map page bundle, this one carries the push_del flag and no city id.
        bundle.putBoolean("push_del", true);
        bundle.putString("uid", lineUid);
        bundle.putString("station_uid", stationUid);
        PageRedirector redirector = new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
        redirector.redirect(BusLineSubscribeRemindPage.class, bundle);
    }
}

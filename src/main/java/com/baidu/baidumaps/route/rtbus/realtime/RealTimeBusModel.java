/*
 * Tracks real-time bus searches and runs a chained refresh over several stops, one search at a
 * time. As an observer registered with SearchResolver, update receives a result type code. A type
 * 23 result stores the remaining-stop count for its line and station, then advances the
 * RealTimeBusRefreshHelper and searches its next params until none are left. Types 0 and 12 end a
 * search flagged by searching and notify this model's own observers; a type 0 result that arrives
 * outside such a search advances the chain instead.
 */
package com.baidu.baidumaps.route.rtbus.realtime;

import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.input.RouteBaseController;
import com.baidu.baidumaps.route.util.RealTimeBusRefreshHelper;
import com.baidu.baidumaps.route.util.RemindSyncUtils;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.controller.RealTimeBusSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.favorite.BusLineRemindHistory;
import com.baidu.platform.comapi.favorite.BusLineRemindHistoryInfo;
import com.baidu.platform.comapi.search.RTBusResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class RealTimeBusModel extends RouteBaseController implements RealTimeBusRefreshHelper.RefreshCallback {
    /**
     * Filled only in update for type 23; this class overwrites entries but never removes them.
     */
    private Map<String, Integer> stationRemainMap = new HashMap<String, Integer>();
    private List<BusLineRemindHistoryInfo> historyList = new ArrayList<BusLineRemindHistoryInfo>();
    private RouteSearchParam searchParam = new RouteSearchParam();
    private RealTimeBusRefreshHelper refreshHelper;
    /**
     * Cleared by update on type 0 or 12 and never set to true in this class; a type 0 result
     * reaches observers only while it is true.
     */
    public boolean searching = false;
    public int searchError;

    // 映射key:由线路uid和站点uid生成   value:剩余站点数目
    public Map<String, Integer> getStationRemainMap() {
        return stationRemainMap;
    }

    public List<BusLineRemindHistoryInfo> getHistoryList() {
        return historyList;
    }

    public RealTimeBusRefreshHelper getRefreshHelper() {
        return refreshHelper;
    }

    /**
     * The helper gets this model as its RefreshCallback, which receives onParamsReady.
     */
    public RealTimeBusModel() {
        if (refreshHelper == null) {
            refreshHelper = new RealTimeBusRefreshHelper(this);
        }
    }

    public void registerSearchModel() {
        SearchResolver.getInstance().regSearchModel(this);
    }

    public void unregisterSearchModel() {
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    /**
     * Clears and refills the same list object, so a list obtained from getHistoryList sees the
     * reload; a null or empty history leaves it empty.
     */
    public List<BusLineRemindHistoryInfo> loadRouteHistory() {
        if (!historyList.isEmpty()) {
            historyList.clear();
        }

        ArrayList<BusLineRemindHistoryInfo> historys = BusLineRemindHistory
                .getSearchHistoryInstance().getRouteHisKey("", 10);
        if (historys != null && !historys.isEmpty()) {
            historyList.addAll(historys);
        }
        return historyList;
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be a non-null Integer; a null value throws when the switch unboxes it.
        Integer resultType = (Integer) data;
        RTBusResult rtBusResult;

        switch (resultType) {
            case 0:
                if (searching) {
                    searching = false;
                    searchError = SearchResolver.getInstance().getSearchResultError();
                    setChanged();
                    notifyObservers(resultType);
                } else {
                    // A type 0 result outside a flagged search counts as one finished step of the
                    // refresh chain, and the next stop is searched.
                    if (refreshHelper != null && refreshHelper.isRefreshing()) {
                        refreshHelper.moveToNext();
                        RealTimeBusSearchWrapper.RealTimeBusParams keywordParams = refreshHelper.getCurrentParams();
                        if (keywordParams != null) {
                            RouteDataManager
                                    .getInstance().searchRealTimeBus(keywordParams);
                        } else {
                            refreshHelper.setRefreshing(false);
                        }
                    }
                }
                break;
            case 12:
                searching = false;
                setChanged();
                notifyObservers(resultType);
                break;
            case 23:

                rtBusResult = (RTBusResult) SearchResolver.getInstance().querySearchResult
                        (23, 1);

                if (rtBusResult != null && rtBusResult.content != null) {
                    List<RTBusResult.Station> stations = rtBusResult.content.stations;

                    if (stations != null && !stations.isEmpty()) {
                        RTBusResult.Station station = stations.get(0);
                        if (station != null) {
                            RTBusResult.Station.Line line = station.line;
                            if (line != null) {
                                // Only the first station in the result is recorded, under the key
                                // built from its line uid and station uid.
                                stationRemainMap.put(RemindSyncUtils.buildStationKey(line.uid, station.uid),
                                        station.nextBusInfo.remain_stops);
                            }
                        }
                    }
                }

                // The chain advances before observers are notified, so the next request has
                // already been issued when they run.
                if (refreshHelper != null && refreshHelper.isRefreshing()) {
                    refreshHelper.moveToNext();
                    RealTimeBusSearchWrapper.RealTimeBusParams keywordParams = refreshHelper.getCurrentParams();
                    if (keywordParams != null) {
                        RouteDataManager
                                .getInstance().searchRealTimeBus(keywordParams);
                    } else {
                        refreshHelper.setRefreshing(false);
                    }
                }

                // Observers hear about a type 23 result only when it parsed and its error is not
                // -1; the chain above moves on either way.
                if (rtBusResult != null && rtBusResult.result != null && rtBusResult.result.error != -1) {
                    setChanged();
                    notifyObservers(resultType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only clears the flag; a search already in flight still completes, but update then no longer
     * advances the chain.
     */
    public void stopRefresh() {
        if (refreshHelper != null) {
            refreshHelper.setRefreshing(false);
        }
    }

    public void resumeRefresh() {
        // Does nothing while a round is running, so a second call issues no extra search; it
        // re-requests the current params rather than starting again from the first.
        if (refreshHelper != null && !refreshHelper.isRefreshing()) {
            RealTimeBusSearchWrapper.RealTimeBusParams keywordParams = refreshHelper.getCurrentParams();
            if (keywordParams != null) {
                RouteDataManager
                        .getInstance().searchRealTimeBus(keywordParams);
                refreshHelper.setRefreshing(true);
            }
        }
    }

    @Override
    public void onParamsReady(RealTimeBusSearchWrapper.RealTimeBusParams keywordParams) {
        // Searches and marks the round as running, like resumeRefresh.
        if (keywordParams != null) {
            RouteDataManager
                    .getInstance().searchRealTimeBus(keywordParams);
            if (refreshHelper != null) {
                refreshHelper.setRefreshing(true);
            }
        }
    }
}

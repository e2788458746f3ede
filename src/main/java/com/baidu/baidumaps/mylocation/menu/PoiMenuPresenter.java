/*
 * Chains one area search per tab. search() resets the result and an iterator over the
 * NearbyCategoryMap tabs, and searchNext asks for the next tab's category in a square around the
 * centre. update, as a SearchResolver observer, stores that tab's places and calls searchNext
 * until the tabs run out; then the whole PoiSearchResult goes to the handler as message 11.
 * Searching needs both onAttach, which registers the observer, and start; stop cancels the running
 * request. searchCategory and openPoi only build the bundles of messages 13 and 14.
 */
package com.baidu.baidumaps.mylocation.menu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.mylocation.model.NearbyCategoryMap;
import com.baidu.baidumaps.mylocation.model.NearbyPoiItem;
import com.baidu.baidumaps.mylocation.model.PoiSearchResult;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The places near the card's point: search() looks up each tab's category within 1 km, one after
 * the other, and hands the whole result to the handler (message 11). A tab's "show all" opens the
 * place list of that category (message 13), a place opens its detail (message 14).
 */
public class PoiMenuPresenter implements Observer {
    private static final int RADIUS = 1000;
    private static final int MAX_ITEMS = 10;
    /**
     * Matches the first "x,y" pair of numbers, either of which may be negative or decimal:
     * "12958.5,4825.3" yields 12958 and 4825 after truncation.
     */
    private static final Pattern POINT = Pattern.compile("(-?\\d+(?:\\.\\d+)?),(-?\\d+(?:\\.\\d+)?)");

    private final Handler handler;
    private final int centerX;
    private final int centerY;
    private Iterator<String> pendingTabs;
    /**
     * Not null only while a tab's request is pending; update ignores everything when it is null.
     */
    private String searchingTab;
    private int requestId;
    private PoiSearchResult result;
    private boolean attached = false;
    private boolean started = false;

    public PoiMenuPresenter(Context context, Handler handler, int centerX, int centerY) {
        this.handler = handler;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public void onAttach() {
        attached = true;
        SearchResolver.getInstance().regSearchModel(this);
    }

    public void onDetach() {
        attached = false;
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
        // Clearing searchingTab before cancelling makes any late answer ignored; a stopped chain
        // sends no message 11.
        if (searchingTab != null) {
            searchingTab = null;
            SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
        }
    }

    /**
     * Looks up the places of every tab.
     */
    public void search() {
        // Results arrive only while attached, and the chain runs only while started.
        if (!attached || !started) {
            return;
        }
        result = new PoiSearchResult();
        // The map keeps insertion order, so tabs are searched in the order cater, life, hotel,
        // busstop.
        pendingTabs = NearbyCategoryMap.CATEGORY_NAMES.keySet().iterator();
        searchNext();
    }

    private void searchNext() {
        // Once the tabs run out, searchingTab becomes null so later results are ignored, and the
        // filled result is sent as the message's obj.
        if (pendingTabs == null || !pendingTabs.hasNext()) {
            searchingTab = null;
            Message.obtain(handler, 11, result).sendToTarget();
            return;
        }
        searchingTab = pendingTabs.next();
        // The search box extends RADIUS each way: a centre of (5000, 3000) gives corners (4000,
        // 2000) and (6000, 4000).
        MapBound bound = new MapBound(new Point(centerX - RADIUS, centerY - RADIUS),
                new Point(centerX + RADIUS, centerY + RADIUS));
        // requestId is kept so an error can be matched to this tab's request.
        requestId = SearchManager.getInstance().areaSearch(new AreaSearchWrapper(
                NearbyCategoryMap.CATEGORY_NAMES.get(searchingTab), bound, new Point(centerX, centerY), null));
    }

    @Override
    public void update(Observable observable, Object data) {
        if (searchingTab == null || !(data instanceof Integer)) {
            return;
        }
        int type = (Integer) data;
        // A place-list result is stored under the current tab; only errors are matched by request
        // id.
        if (type == ResultKey.PoiList) {
            Object found = SearchResolver.getInstance().querySearchResult(ResultKey.PoiList,
                    SearchResolver.RESULT_TYPE_OBJ);
            // Anything other than a PoiResult stores an empty list, so every searched tab gets an
            // entry.
            result.put(searchingTab, found instanceof PoiResult ? items((PoiResult) found)
                    : new ArrayList<NearbyPoiItem>());
            searchNext();
        } else if (type == ResultKey.Error
                && SearchResolver.getInstance().getSearchResultErrorRequestId() == requestId) {
            // only this tab's own failure: another search's (the address lookup's) is not its
            result.put(searchingTab, new ArrayList<NearbyPoiItem>());
            searchNext();
        }
    }

    private static List<NearbyPoiItem> items(PoiResult poiResult) {
        List<NearbyPoiItem> items = new ArrayList<NearbyPoiItem>();
        // Keeps at most MAX_ITEMS places, in result order.
        for (int i = 0; i < poiResult.getContentsCount() && items.size() < MAX_ITEMS; i++) {
            PoiResult.Contents contents = poiResult.getContents(i);
            int x = 0;
            int y = 0;
            // A null geo string or one with no number pair leaves the place at (0, 0).
            Matcher matcher = POINT.matcher(contents.getGeo() == null ? "" : contents.getGeo());
            if (matcher.find()) {
                x = (int) Double.parseDouble(matcher.group(1));
                y = (int) Double.parseDouble(matcher.group(2));
            }
            items.add(new NearbyPoiItem(contents.getUid(), contents.getName(), contents.getAddr(), x, y));
        }
        return items;
    }

    /**
     * Opens the place list of category around the card's point.
     */
    public void searchCategory(String category) {
        Bundle bundle = new Bundle();
        // The list page gets the category as "search_key" and the centre as "center_pt_x" and
        // "center_pt_y".
        bundle.putString("search_key", category);
        bundle.putInt("center_pt_x", centerX);
        bundle.putInt("center_pt_y", centerY);
        Message message = Message.obtain(handler, 13);
        message.setData(bundle);
        message.sendToTarget();
    }

    /**
     * Opens the detail of item.
     */
    public void openPoi(NearbyPoiItem item) {
        Bundle bundle = new Bundle();
        // The detail page gets the place's uid, name and point.
        bundle.putString("uid", item.uid);
        bundle.putString("poi_name", item.name);
        bundle.putInt("poi_x", item.x);
        bundle.putInt("poi_y", item.y);
        bundle.putString("poidmpstatus", "panel");
        Message message = Message.obtain(handler, 14);
        message.setData(bundle);
        message.sendToTarget();
    }
}

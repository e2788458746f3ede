package com.baidu.baidumaps.route.rtbus.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteStart;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.favorite.BusLineRemindHistory;
import com.baidu.platform.comapi.map.MapStatus;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The route search page has a realtime-bus entry in the cities the cloud control lists (Beijing).
 * From it the user sees the stations nearby with their lines and taps a line: the
 * line is searched and its realtime map page opens on it. Or the user adds a subscription: finds
 * the line, picks its station, and the subscription shows with its next bus and opens on the map
 * at its station.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealtimeBusMapPageTest {
    @Rule
    public final RouteStart start = new RouteStart();

    @After
    public void tearDown() {
        for (String key : BusLineRemindHistory.getSearchHistoryInstance().getAllRouteHisKey()) {
            BusLineRemindHistory.getSearchHistoryInstance().deletFavRouteHis(key);
        }
    }

    @Test
    public void nearbyLineOpensItsRealtimeMap() throws Exception {
        start.launch(39.906, 116.4029);
        // the app has learnt the city of the fix, one the cloud control lists for realtime buses
        assertTrue(start.until(() -> GlobalConfig.getInstance().getLastLocationCityCode() == 131));
        start.view().findViewById(R.id.route).performClick();
        start.view().findViewById(R.id.ll_realtime_bus).performClick();
        assertTrue(start.top() instanceof BusLineSubscribeRemindPage);
        // the stations nearby, each with the lines stopping there
        ExpandableListView nearby = (ExpandableListView) start.view().findViewById(R.id.nearby_expandablelistview);
        assertTrue(start.until(() -> nearby.getExpandableListAdapter() != null));
        ExpandableListAdapter stations = nearby.getExpandableListAdapter();
        View first = stations.getGroupView(0, true, null, nearby);
        assertEquals("天安门东", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        View line = stations.getChildView(0, 0, false, null, nearby);
        assertEquals("1路", ((TextView) line.findViewById(R.id.tv_title_1)).getText().toString());
        assertEquals("开往北京站口", ((TextView) line.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("还有2站", ((TextView) line.findViewById(R.id.tv_title_2)).getText().toString());
        line.performClick();
        assertTrue("top " + start.top(), start.untilTop(RealtimeBusMapPage.class));
        assertEquals("1路", ((TextView) start.view().findViewById(R.id.tv_topbar_middle_detail)).getText().toString());
    }

    private void pickStation(String name) throws Exception {
        ListView stations = (ListView) start.view().findViewById(R.id.listview);
        shadowOf(stations).populateItems();
        shadowOf(stations).performItemClick(((ArrayAdapter<String>) stations.getAdapter()).getPosition(name));
        assertTrue("top " + start.top(), start.untilTop(BusLineSubscribeRemindPage.class));
    }

    @Test
    public void addedSubscriptionShowsItsNextBusAndItsStation() throws Exception {
        start.launch(39.906, 116.4029);
        start.view().findViewById(R.id.route).performClick();
        start.view().findViewById(R.id.ll_realtime_bus).performClick();
        start.view().findViewById(R.id.realtime_import_relativelayout).performClick();
        assertTrue(start.untilTop(RealtimeSearchPage.class));
        EditText input = (EditText) start.view().findViewById(R.id.edittext_searchbox_search_input);
        input.setText("1路");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView lines = (ListView) start.view().findViewById(R.id.listview);
        assertTrue(start.until(() -> lines.getAdapter().getCount() > 0));
        shadowOf(lines).performItemClick(0);
        assertTrue("top " + start.top(), start.untilTop(RealtimeBusSelectPage.class));
        pickStation("天安门东");
        assertEquals(1, BusLineRemindHistory.getSearchHistoryInstance().getAllRouteHisKey().size());

        // the subscription, with the next bus the refresh asked for
        ExpandableListView mine = (ExpandableListView) start.view().findViewById(R.id.my_expandablelistview);
        assertTrue(start.until(() -> mine.getExpandableListAdapter() != null
                && "还有2站".equals(childText(mine, R.id.tv_title_2))));
        assertEquals("1路(西单-北京站口)", childText(mine, R.id.tv_title_1));
        // added as a reminder: the server took it and its reminder time can be edited
        assertTrue(start.until(() -> BusLineRemindHistory.getSearchHistoryInstance().getRouteHisKey("", 1).get(0).switchState));
        mine.getExpandableListAdapter().getChildView(0, 0, false, null, mine).findViewById(R.id.title_btn_right).performClick();
        assertEquals(View.VISIBLE, start.view().findViewById(R.id.realtime_bus_subscribe_edit_time).getVisibility());

        start.view().findViewById(R.id.realtime_bus_subscribe_cancel).performClick();
        // its line opens on the map at the subscribed station, marked
        mine.getExpandableListAdapter().getChildView(0, 0, false, null, mine).performClick();
        assertTrue("top " + start.top(), start.untilTop(RealtimeBusMapPage.class));
        assertTrue(start.until(() -> BaiduMapItemizedOverlay.getInstance().size() == 1));
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("订阅失效"));
        // the map frames the station with the two before it (西单, 天安门西): 西单 (x 12954174) is in view
        MapStatus shown = MapViewFactory.getInstance().getMapView().getMapStatus();
        assertTrue(shown.geoRound.left + " " + shown.geoRound.right,
                shown.geoRound.left <= 12954174 && 12954174 <= shown.geoRound.right);
    }

    private static String childText(ExpandableListView list, int id) {
        View child = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        return ((TextView) child.findViewById(id)).getText().toString();
    }
}

/*
 * Drives the footprint list page in a Robolectric BaseTask against the track database, whose
 * track_record and track_location tables setUp empties. Trips are stored as car tracks through
 * TrackRecordManager and places through TrackDataManager. open() then builds the activity and
 * navigates to the page, and rows() reads the adapter's mixed list of Section objects and
 * CarTrackHolder or TrackItem rows. The paging test bypasses the page and collects the ShopEvent
 * posts that loadTrackList makes on the default EventBus.
 */
package com.baidu.baidumaps.track.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.adapter.TrackListAdapter;
import com.baidu.baidumaps.track.controller.ShopEvent;
import com.baidu.baidumaps.track.map.TrackListMapPage;
import com.baidu.baidumaps.track.controller.TrackDataManager;
import com.baidu.baidumaps.track.database.TrackDatabase;
import com.baidu.baidumaps.track.database.type.TrackRecordType;
import com.baidu.baidumaps.track.manager.TrackRecordManager;
import com.baidu.baidumaps.track.model.CarTrack;
import com.baidu.baidumaps.track.model.CarTrackHolder;
import com.baidu.baidumaps.track.model.Track;
import com.baidu.baidumaps.track.model.TrackData;
import com.baidu.baidumaps.track.model.TrackItem;
import com.baidu.baidumaps.track.model.TrackLocation;
import com.baidu.baidumaps.track.model.TrackPoint;
import com.baidu.baidumaps.track.widget.TrackListStatView;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.MapSdk;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The footprint list: trips under their month, the places tab, a trip on the map, deleting a
 * row, and paging.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackListPageTest {
    /** 2026-03-10 and 2026-03-12, in seconds. */
    private static final int MARCH_10 = 1773100800;
    /**
     * MARCH_12 is 172800 seconds, two days, after MARCH_10, so trips saved at these times share
     * one month section and sort with MARCH_12 first.
     */
    private static final int MARCH_12 = 1773273600;

    /**
     * Set by open(); the click test reads the activity it started from it and moves its page stack
     * on.
     */
    private BaseTask task;

    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        // the store outlives a test
        SQLiteDatabase db = TrackDatabase.getInstance().getWritableDatabase();
        db.delete("track_record", null, null);
        db.delete("track_location", null, null);
    }

    /**
     * Stores a car track with only guid, time, a 12000 distance and two named ends on the same y,
     * 10000 apart in x; the map test's title and centre come from these ends.
     */
    private static void saveTrip(String guid, int ctime) {
        CarTrack car = new CarTrack();
        car.setGuid(guid);
        car.setCtime(ctime);
        car.setDistance("12000");
        car.setStartPoint(point("西单", 12950000, 4830000));
        car.setEndPoint(point("国贸", 12960000, 4830000));
        Track track = new Track();
        track.setCarNavi(car);
        TrackRecordManager.getInstance().save(track, false);
    }

    private static TrackPoint point(String name, int x, int y) {
        TrackPoint p = new TrackPoint();
        p.setName(name);
        p.setLng(String.valueOf(x));
        p.setLat(String.valueOf(y));
        return p;
    }

    /**
     * Clears the task manager so no page stack from an earlier test remains, and takes the
     * activity through create, start, resume and visible before navigating. It then idles the main
     * looper so the page finishes loading before the top of the stack is returned.
     */
    private TrackListPage open() {
        TaskManagerFactory.getTaskManager().clear();
        ActivityController<BaseTask> controller = Robolectric.buildActivity(BaseTask.class).create();
        task = controller.get();
        task.setContentView(R.layout.base_stack);
        controller.start().postCreate(null).resume().visible();
        task.navigateTo(TrackListPage.class.getName(), null, null);
        ShadowLooper.idleMainLooper();
        return (TrackListPage) task.getPageStack().peek();
    }

    /**
     * The list has a header view, so its adapter is a HeaderViewListAdapter; the TrackListAdapter
     * inside holds the rows, sections included, without that header.
     */
    private static List<Object> rows(TrackListPage page) {
        ListView list = (ListView) page.getView().findViewById(R.id.listview);
        return ((TrackListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getData();
    }

    /**
     * Casts straight to CarTrackHolder, so it suits trip rows only and throws on a Section.
     */
    private static String guid(Object row) {
        return ((CarTrackHolder) row).getData().getGuid();
    }

    @Test
    public void showsTripsNewestFirstUnderTheirMonthThenThePlaces() {
        saveTrip("older", MARCH_10);
        saveTrip("newer", MARCH_12);
        TrackLocation place = new TrackLocation();
        place.x = 12950000;
        place.y = 4830000;
        place.poiName = "咖啡馆";
        TrackDataManager.getInstance().saveTrack(place.toTrackItem(TrackData.TrackOrigin.USERADD), false);

        TrackListPage page = open();

        List<Object> lines = rows(page);
        // The user-added place does not appear among trips: the first tab lists one section and
        // the two trips.
        assertEquals(3, lines.size());
        assertEquals("2026年3月", ((TrackListAdapter.Section) lines.get(0)).title);
        assertEquals("newer", guid(lines.get(1)));
        assertEquals("older", guid(lines.get(2)));
        ListView list = (ListView) page.getView().findViewById(R.id.listview);
        // Child 0 of the list is its header view, and the stat view is that header's first child.
        View stat = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertTrue(stat instanceof TrackListStatView);
        assertEquals(View.VISIBLE, stat.getVisibility());

        page.getView().findViewById(R.id.track_tab_footprint_list).performClick();
        ShadowLooper.idleMainLooper();

        List<Object> places = rows(page);
        assertEquals(2, places.size());
        assertEquals("咖啡馆", ((TrackItem) places.get(1)).getData().getName());
    }

    @Test
    public void aTappedTripShowsOnTheMapBetweenItsEnds() {
        saveTrip("trip", MARCH_12);
        TrackListPage page = open();
        ListView list = (ListView) page.getView().findViewById(R.id.listview);

        // list position 2: the list's header, then "2026年3月", then the trip
        list.performItemClick(null, 2, 0);
        Intent next = Shadows.shadowOf(task).getNextStartedActivity();
        assertEquals(TrackListMapPage.class.getName(), next.getStringExtra(TaskManager.EXTRA_TARGET_PAGE));
        // Under Robolectric the click only records the intent, so the test navigates to the target
        // page itself.
        task.navigateTo(TrackListMapPage.class.getName(), null, null);
        ShadowLooper.idleMainLooper();

        TrackListMapPage map = (TrackListMapPage) task.getPageStack().peek();
        assertEquals("西单 - 国贸", ((TextView) map.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, BaiduMapItemizedOverlay.getInstance().size());
        // Centre x is the midpoint of the ends, (12950000 + 12960000) / 2 = 12955000, within 0.5.
        assertEquals(12955000, MapViewFactory.getInstance().getMapView().getMapStatus().centerPtX, 0.5);
    }

    @Test
    public void deletingTheLastRowOfAMonthDropsItsHeader() {
        // 30 days of seconds before MARCH_10 lands in the previous month. The list therefore reads
        // header, later section, march, earlier section, feb, and position 2 is the march row.
        saveTrip("feb", MARCH_10 - 30 * 86400);
        saveTrip("march", MARCH_12);
        TrackListPage page = open();
        ListView list = (ListView) page.getView().findViewById(R.id.listview);

        // the list's own header comes first, so list position 2 is the first row after "2026年3月"
        page.onItemLongClick(list, null, 2, 0);
        // Delete first opens a menu dialog and then a confirming AlertDialog; the looper is idled
        // after each click so the next dialog and the reload happen.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.menu_delete_event).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        List<Object> left = rows(page);
        // With its only row gone the later section is dropped, leaving the earlier section and its
        // trip.
        assertEquals(2, left.size());
        assertEquals("2026年2月", ((TrackListAdapter.Section) left.get(0)).title);
        assertEquals("feb", guid(left.get(1)));
        assertEquals(View.GONE, page.getView().findViewById(R.id.list_empty_view).getVisibility());
    }

    @Test
    public void pagesGoOnFromTheTimeOfTheLastRowShown() {
        // 25 trips one second apart, so trip24 is newest and trip0 oldest.
        for (int i = 0; i < 25; i++) {
            saveTrip("trip" + i, MARCH_10 + i);
        }
        final List<ShopEvent> pages = new ArrayList<>();
        // EventBus finds the public onEvent method by its name. The subscriber is unregistered in
        // finally so it catches no events in later tests.
        Object subscriber = new Object() {
            public void onEvent(ShopEvent event) {
                pages.add(event);
            }
        };
        EventBus.getDefault().register(subscriber);
        try {
            // pages is read right after the call, so the test needs the ShopEvent delivered before
            // loadTrackList returns. The first page holds the 20 newest, trip24 down to trip5.
            TrackDataManager.getInstance().loadTrackList(0, 0, TrackRecordType.LINE);
            List<Object> first = pages.get(0).dataList;
            // The cursor is trip5's ctime, MARCH_10 + 5, so the second page is the trips older
            // than it, trip4 down to trip0.
            int cursor = ((CarTrackHolder) first.get(first.size() - 1)).getData().getCtime();
            TrackDataManager.getInstance().loadTrackList(0, cursor, TrackRecordType.LINE);
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }

        assertEquals(20, pages.get(0).dataList.size());
        assertEquals("trip24", guid(pages.get(0).dataList.get(0)));
        assertSame(TrackRecordType.LINE, pages.get(1).recordType);
        assertEquals(5, pages.get(1).dataList.size());
        assertEquals("trip4", guid(pages.get(1).dataList.get(0)));
        assertTrue(pages.get(1).dataList.size() < 20);
    }
}

/*
 * Replays a sync-then-delete scenario through the real footprint pages. Two car trips are stored
 * directly, user 42 syncs them, and the older trip is deleted from the list while signed out. User
 * 43 then syncs, and user 42 syncs again. The anonymous subscriber collects ShopEvent events of
 * type 7, and syncFromMorePage waits on that list growing to know a sync has ended. tearDown
 * unregisters the subscriber, ends the activity and signs out.
 */
package com.baidu.baidumaps.track.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.track.controller.ShopEvent;
import com.baidu.baidumaps.track.database.TrackDatabase;
import com.baidu.baidumaps.track.manager.TrackRecordManager;
import com.baidu.baidumaps.track.model.CarTrack;
import com.baidu.baidumaps.track.model.Track;
import com.baidu.baidumaps.track.model.TrackPoint;
import com.baidu.baidumaps.track.page.TrackListPage;
import com.baidu.baidumaps.track.page.TrackMainPage;
import com.baidu.baidumaps.ugc.usercenter.adapter.UserCenterListAdapter;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.MapSdk;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A trip deleted from the footprint list after a sync is deleted in its user's cloud copy too, even
 * when deleted signed out and another user syncs first: its user's next sync does not bring it
 * back, while the trip kept stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackCloudDeleteTest {
    private MapsActivity activity;
    /**
     * Only events of type 7 are added, and syncFromMorePage needs one new entry per sync to stop
     * waiting before its time limit.
     */
    private final List<ShopEvent> syncs = new ArrayList<>();
    private final Object subscriber = new Object() {
        public void onEvent(ShopEvent event) {
            if (event.type == 7) {
                syncs.add(event);
            }
        }
    };

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
        MapStart.end(activity);
        AccountManager2.getInstance().logout();
    }

    /**
     * Stores a car trip with the given guid and ctime between two fixed ends through
     * TrackRecordManager, without the UI. The ctime decides which trip the footprint list shows
     * first.
     */
    private static void saveTrip(String guid, int ctime) {
        CarTrack car = new CarTrack();
        car.setGuid(guid);
        car.setCtime(ctime);
        car.setDistance("12000");
        car.setStartPoint(point("西单", 12950000));
        car.setEndPoint(point("国贸", 12960000));
        Track track = new Track();
        track.setCarNavi(car);
        TrackRecordManager.getInstance().save(track, true);
    }

    /**
     * Builds an end point from a name and an integer longitude, both stored as strings. The
     * latitude is the same for every point.
     */
    private static TrackPoint point(String name, int x) {
        TrackPoint p = new TrackPoint();
        p.setName(name);
        p.setLng(String.valueOf(x));
        p.setLat("4830000");
        return p;
    }

    private BasePage top() {
        return (BasePage) MapStart.topPage(activity);
    }

    /** From the footprint home page: 更多 → sync, wait for its result, back. */
    private void syncFromMorePage() throws InterruptedException {
        // The count before the tap; the loop below waits for it to grow, for up to 250 rounds of
        // 20 ms, about five seconds of real time.
        int before = syncs.size();
        top().getView().findViewById(R.id.btn_gomore).performClick();
        ShadowLooper.idleMainLooper();
        top().getView().findViewById(R.id.tv_unsync_count).performClick();
        for (int i = 0; i < 250 && syncs.size() == before; i++) {
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        // A status of 0 on the newest type-7 event is taken as a successful sync.
        assertEquals(0, syncs.get(syncs.size() - 1).status);
        top().goBack();
        ShadowLooper.idleMainLooper();
    }

    private static boolean stored(String guid) {
        return DatabaseUtils.queryNumEntries(TrackDatabase.getInstance().getReadableDatabase(), "track_record",
                "guid = ?", new String[] {guid}) > 0;
    }

    @Test
    public void tripDeletedAfterASyncStaysDeletedAtTheNextSync() throws InterruptedException {
        MapSdk.init(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = TrackDatabase.getInstance().getWritableDatabase();
        // Empties track_record so the two trips saved next are the only rows, which keeps the list
        // positions used below fixed.
        db.delete("track_record", null, null);
        saveTrip("gone", 1773100800);
        saveTrip("kept", 1773273600);
        EventBus.getDefault().register(subscriber);
        activity = MapStart.launcher();
        AccountManager2.getInstance().setLoginAccount("42", "bduss42", "小明");
        top().getView().findViewById(R.id.to_personal).performClick();
        ShadowLooper.idleMainLooper();
        ExpandableListView entries = (ExpandableListView) top().getView().findViewById(R.id.el_list);
        UserCenterListAdapter adapter = (UserCenterListAdapter) entries.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Clicks each child entry of type 20 in the user centre list; the assert after the
                // loop expects this to open TrackMainPage.
                if (adapter.getChildItem(g, c).getType() == 20) {
                    entries.performItemClick(null,
                            entries.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(top()), top() instanceof TrackMainPage);
        syncFromMorePage();

        // signed out, the user deletes 42's trip; then another user syncs first
        AccountManager2.getInstance().logout();
        // the footprint list: its header, "2026年3月", then the newer trip, then the older one
        top().getView().findViewById(R.id.btn_golist).performClick();
        ShadowLooper.idleMainLooper();
        TrackListPage list = (TrackListPage) top();
        // Position 3 is the older trip. "gone" has the smaller ctime, so it comes after "kept" in
        // the list.
        list.onItemLongClick((ListView) list.getView().findViewById(R.id.listview), null, 3, 0);
        // The long press opens a menu dialog; its delete item then raises an AlertDialog, whose
        // positive button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_delete_event).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The local row is gone at once, before any sync.
        assertTrue(!stored("gone"));
        list.goBack();
        ShadowLooper.idleMainLooper();
        // Another user syncs while the trip's owner is signed out; that sync must not undo the
        // delete for user 42.
        AccountManager2.getInstance().setLoginAccount("43", "bduss43", "小红");
        syncFromMorePage();
        AccountManager2.getInstance().setLoginAccount("42", "bduss42", "小明");
        syncFromMorePage();

        // If user 42's cloud copy still held the trip, this last sync would have brought it back.
        assertTrue(!stored("gone"));
        assertTrue(stored("kept"));
    }
}

/*
 * Checks TrackDataManager's footprint places through the ShopEvent posts it makes on the default
 * EventBus. Each test saves a place built by place(), calls rename, requestShops or deleteTrack,
 * and reads the collected events by type and status. The subscriber is registered after the table
 * is emptied and unregistered after each test, so only this test's events are collected.
 */
package com.baidu.baidumaps.track.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.baidu.baidumaps.track.database.TrackDatabase;
import com.baidu.baidumaps.track.map.click.cluster.GridFragment;
import com.baidu.baidumaps.track.model.TrackData;
import com.baidu.baidumaps.track.model.TrackItem;
import com.baidu.baidumaps.track.model.TrackLocation;
import com.baidu.platform.comapi.MapSdk;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Footprint places on the list page: renaming, deleting and the map's grid cells. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackDataManagerTest {
    /**
     * Every ShopEvent posted while the subscriber is registered, in order.
     */
    private final List<ShopEvent> events = new ArrayList<>();
    private final Object subscriber = new Object() {
        public void onEvent(ShopEvent event) {
            events.add(event);
        }
    };

    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        // the store outlives a test
        TrackDatabase.getInstance().getWritableDatabase().delete("track_location", null, null);
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * Builds a user-added place with a fixed name at the given map coordinates.
     */
    private static TrackItem place(double x, double y) {
        TrackLocation location = new TrackLocation();
        location.x = x;
        location.y = y;
        location.poiName = "咖啡馆";
        return location.toTrackItem(TrackData.TrackOrigin.USERADD);
    }

    @Test
    public void keptPlaceIsRenamedAndFoundInItsGridCell() {
        TrackItem item = place(12950000, 4830000);
        TrackDataManager.getInstance().saveTrack(item, true);
        // Events from the save are dropped, so index 0 holds the rename's event and index 1 the
        // grid answer.
        events.clear();

        TrackDataManager.getInstance().rename(item, Collections.singletonList("我的咖啡馆"));
        // Two cells are asked for. The answer holds one GridFragment per cell in the order given,
        // with the renamed place in the first and nothing in the second.
        TrackDataManager.getInstance().requestShops("point", "6475_2415,6476_2415");

        assertEquals(11, events.get(0).type);
        assertEquals(0, events.get(0).status);
        ShopEvent grid = events.get(1);
        assertEquals(9, grid.type);
        assertEquals(2, grid.dataList.size());
        assertEquals("我的咖啡馆", ((GridFragment) grid.dataList.get(0)).items.get(0).name);
        assertEquals(0, ((GridFragment) grid.dataList.get(1)).items.size());
    }

    @Test
    public void renamingAPlaceNotKeptFails() {
        // The place is never saved, so rename has nothing to change and reports status -6.
        TrackDataManager.getInstance().rename(place(1, 1), Collections.singletonList("别处"));

        assertEquals(-6, events.get(0).status);
    }

    @Test
    public void deletedPlaceLeavesTheStore() {
        TrackItem item = place(2000, 2000);
        TrackDataManager.getInstance().saveTrack(item, true);

        TrackDataManager.getInstance().deleteTrack(item);
        // The second delete finds nothing, which gives status -1 instead of 0.
        TrackDataManager.getInstance().deleteTrack(item);

        // a page shown earlier may have asked for statistics after each change
        List<ShopEvent> deletes = new ArrayList<>();
        // Only type 6 events are kept, so statistics events posted in between do not shift the
        // indexes.
        for (ShopEvent event : events) {
            if (event.type == 6) {
                deletes.add(event);
            }
        }
        assertEquals(0, deletes.get(0).status);
        // The successful delete hands back the same item object it was given.
        assertSame(item, deletes.get(0).deletedModel);
        assertEquals(-1, deletes.get(1).status);
    }
}

/*
 * Registers a MapEventHandler and a recording subscriber on the default EventBus, posts
 * IndoorFloorEvents for entering and leaving a building, and checks the floor events the handler
 * posts back. The recorder keeps events in arrival order, so the assertions also fix the order: a
 * show or hide event first, then the guide event. EventBus delivers on the posting thread by
 * default, so the events are in the list when post returns.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.mapframework.common.beans.map.FloorGuideEvent;
import com.baidu.mapframework.common.beans.map.FloorHideEvent;
import com.baidu.mapframework.common.beans.map.FloorShowEvent;
import com.baidu.mapframework.common.beans.map.IndoorFloorEvent;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.map.IndoorMapInfo;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Entering an indoor map shows the floor picker and the indoor guide; leaving hides them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapEventHandlerTest {
    /**
     * Public with public onEvent methods so EventBus can find them by name and parameter type.
     */
    public static class Seen {
        /**
         * One list for all three event types, so the assertions can read them by position.
         */
        final List<Object> events = new ArrayList<Object>();

        public void onEvent(FloorShowEvent event) {
            events.add(event);
        }

        public void onEvent(FloorHideEvent event) {
            events.add(event);
        }

        public void onEvent(FloorGuideEvent event) {
            events.add(event);
        }
    }

    /**
     * JUnit makes a new test instance for each test, so every test gets an empty recorder.
     */
    private final Seen seen = new Seen();
    private MapEventHandler handler;

    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        handler = new MapEventHandler();
        handler.register();
        EventBus.getDefault().register(seen);
    }

    @After
    public void tearDown() {
        // Both subscribers are removed, so later tests on the default bus see no leftover
        // handlers.
        EventBus.getDefault().unregister(seen);
        handler.unregister();
    }

    @Test
    public void indoorMapShowsAndHidesFloorPicker() {
        IndoorMapInfo building = new IndoorMapInfo("b1", "F1", new String[] {"F1", "F2"});

        EventBus.getDefault().post(new IndoorFloorEvent(building, true));

        // assertSame requires the exact IndoorMapInfo object that was posted, not an equal one.
        assertSame(building, ((FloorShowEvent) seen.events.get(0)).indoorMapInfo);
        assertTrue(((FloorGuideEvent) seen.events.get(1)).isShow);

        // Cleared so the events from leaving the building are read from index 0 again.
        seen.events.clear();
        EventBus.getDefault().post(new IndoorFloorEvent(building, false));

        assertTrue(seen.events.get(0) instanceof FloorHideEvent);
        assertEquals(false, ((FloorGuideEvent) seen.events.get(1)).isShow);
    }
}

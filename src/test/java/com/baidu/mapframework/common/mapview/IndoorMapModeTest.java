package com.baidu.mapframework.common.mapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.mapframework.common.beans.map.IndoorFloorEvent;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.map.IndoorMapInfo;
import com.baidu.platform.comapi.map.MapController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * When the map enters a building's indoor map the page's map listener asks for the floor UI, and
 * when it leaves, for the UI to go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndoorMapModeTest {
    private final List<IndoorFloorEvent> events = new ArrayList<IndoorFloorEvent>();
    private BaseMapViewListener listener;

    @SuppressWarnings("unused")
    public void onEvent(IndoorFloorEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (listener != null) {
            listener.onStateDestroy();
        }
    }

    @Test
    public void enteringAndLeavingABuildingShowsAndHidesTheFloors() {
        Application app = RuntimeEnvironment.getApplication();
        MapSdk.init(app);
        EventBus.getDefault().register(this);
        listener = new BaseMapViewListener(app);
        listener.onStateCreate();
        MapController map = MapViewFactory.getInstance().getMapView().getController();
        IndoorMapInfo building = new IndoorMapInfo("b1", "F1", new String[] {"B1", "F1"});

        map.setFocusedBaseIndoorMapInfo(building);
        map.setFocusedBaseIndoorMapInfo(null);

        assertEquals(2, events.size());
        assertTrue(events.get(0).isShowUi);
        assertSame(building, events.get(0).indoorMapInfo);
        assertFalse(events.get(1).isShowUi);
        assertNull(events.get(1).indoorMapInfo);
    }
}

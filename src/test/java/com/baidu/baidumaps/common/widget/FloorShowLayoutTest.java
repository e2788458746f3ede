package com.baidu.baidumaps.common.widget;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.map.IndoorMapInfo;
import com.baidu.platform.comapi.map.MapController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The floor picker lists a building's floors top floor first and switches the map's floor when
 * one is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FloorShowLayoutTest {

    @Test
    public void tappedFloorSwitchesMap() {
        Application app = RuntimeEnvironment.getApplication();
        MapSdk.init(app);
        IndoorMapInfo building = new IndoorMapInfo("b1", "F1", new String[] {"B1", "F1", "F2"});
        MapController map = MapViewFactory.getInstance().getMapView().getController();
        map.setFocusedBaseIndoorMapInfo(building);

        FloorShowLayout picker = new FloorShowLayout(app, null);
        picker.setData(building);

        LinearLayout rows = (LinearLayout) picker.findViewById(R.id.floor_in);
        // a blank row above and below the three floors
        assertEquals(5, rows.getChildCount());
        assertEquals("F2", floorName(rows.getChildAt(1)));
        assertEquals("B1", floorName(rows.getChildAt(3)));

        rows.getChildAt(3).performClick();

        assertEquals("B1", FloorShowLayout.getCurrentFloor());
        assertEquals("B1", map.getFocusedBaseIndoorMapInfo().getFloorId());
    }

    private static String floorName(View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }
}

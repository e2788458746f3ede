/*
 * Starts MapsActivity at a located position, taps the home page's zoom-in button and checks the
 * floor picker that then appears. The rows are read from the picker's LinearLayout, and tapping
 * one is checked in two places: FloorShowLayout's static current floor and the focused indoor map
 * of the shared map view's controller. The activity is kept in a field so tearDown can end it and
 * uninitialise the LocationManager singleton, which otherwise carries over into later tests.
 */
package com.baidu.baidumaps.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The floor picker of a mall the home map is zoomed in on lists its floors top floor first and
 * switches the map's floor when one is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloorShowLayoutTest {
    private MapsActivity activity;

    @After
    public void tearDown() {
        MapStart.end(activity);
        // LocationManager is a process-wide singleton, so it is uninitialised here rather than
        // left for the next test.
        LocationManager.getInstance().unInit();
    }

    @Test
    public void tappedFloorSwitchesMap() throws Exception {
        activity = MapStart.startLocated(new Intent(Intent.ACTION_MAIN), 39.9095, 116.412);
        MapStart.deviceFix(39.9095, 116.412);
        View page = ((BasePage) MapStart.topPage(activity)).getView();
        page.findViewById(R.id.zoom_in).performClick();
        // Idling lets the work posted by the zoom click run before the picker's rows are read.
        ShadowLooper.idleMainLooper();

        LinearLayout rows = (LinearLayout) page.findViewById(R.id.floor_in);
        // a blank row above and below the mall's four floors
        assertEquals(6, rows.getChildCount());
        // Index 1 is the first real floor after the blank row; F3 there and B1 at index 4 show the
        // order runs from the top floor down.
        assertEquals("F3", floorName(rows.getChildAt(1)));
        assertEquals("B1", floorName(rows.getChildAt(4)));

        // Tapping the B1 row must update both the picker's static state and the map controller.
        rows.getChildAt(4).performClick();

        assertEquals("B1", FloorShowLayout.getCurrentFloor());
        assertEquals("B1", MapViewFactory.getInstance().getMapView().getController()
                .getFocusedBaseIndoorMapInfo().getFloorId());
    }

    /**
     * Reads the label from a row's name TextView; a row without that view throws a
     * NullPointerException.
     */
    private static String floorName(View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }
}

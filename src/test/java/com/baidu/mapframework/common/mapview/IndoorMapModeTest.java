package com.baidu.mapframework.common.mapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.location.LocationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * On the home map the user, in a mall, zooms in to building level: the map enters the mall's
 * indoor map and its floors show, top floor first; dragging the map off the mall leaves it and
 * the floors go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndoorMapModeTest {
    private MapsActivity activity;

    @After
    public void tearDown() {
        MapStart.end(activity);
        LocationManager.getInstance().unInit();
    }

    @Test
    public void zoomingInOnABuildingShowsItsFloorsAndDraggingOffHidesThem() throws Exception {
        activity = MapStart.startLocated(new Intent(Intent.ACTION_MAIN), 39.9095, 116.412);
        MapStart.deviceFix(39.9095, 116.412); // in the mall: the map follows the phone
        View page = ((BasePage) MapStart.topPage(activity)).getView();
        View floors = page.findViewById(R.id.floor_show_layout);
        assertFalse(floors.isShown()); // street level: no indoor map yet

        page.findViewById(R.id.zoom_in).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(floors.isShown());
        LinearLayout rows = (LinearLayout) floors.findViewById(R.id.floor_in);
        assertEquals("F3", ((TextView) rows.getChildAt(1).findViewById(R.id.name)).getText().toString());

        MapStart.drag(0, 400);
        assertFalse(floors.isShown());
    }
}

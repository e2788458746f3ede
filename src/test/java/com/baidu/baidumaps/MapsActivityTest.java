package com.baidu.baidumaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The container activity: a launcher start shows the map frame page over the map, with the
 * history stack's root record pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapsActivityTest {
    private MapsActivity activity;

    @After

    public void tearDown() {

        MapStart.end(activity);

    }


    @Test
    public void launcherStartShowsTheMapFramePage() {
        activity = MapStart.launcher();

        assertTrue(MapStart.topPage(activity) instanceof MapFramePage);
        assertEquals(MapFramePage.class.getName(),
                TaskManagerFactory.getTaskManager().getLatestRecord().pageName);
        assertNotNull(activity.findViewById(R.id.map_container));
        // the home page's bottom bar (nearby, route, navigation, mine)
        assertTrue(activity.findViewById(R.id.mynormalbar).isShown());
    }
}

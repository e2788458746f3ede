/*
 * Before each test, initialises the map SDK, clears the task manager and builds a bare BaseTask
 * activity with the base stack layout. The first test serialises a two-result Openlist, parses it
 * back and loads it into OpenmapDataManager. It then navigates to OpenmapDetailMapPage at index 0
 * and checks the pager size, the search title and the overlay size. Last, it fires the overlay's
 * tap listener for the second result and checks that the pager and map follow. The second test
 * checks that an empty answer reports RESULT_EMPTY and keeps the earlier item.
 */
package com.baidu.baidumaps.openmap.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.openmap.model.OpenmapParser;
import com.baidu.baidumaps.openmap.search.OpenmapDataManager;
import com.baidu.entity.pb.Openlist;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The open-map result page: a result list becomes one card and one marker per result, and a tap
 * on a marker turns the pager to that result and moves the map to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenmapDetailMapPageTest {
    private BaseTask task;

    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        // Cleared so that pages or tasks left by an earlier test do not stay in the shared
        // manager.
        TaskManagerFactory.getTaskManager().clear();
        ActivityController<BaseTask> controller = Robolectric.buildActivity(BaseTask.class).create();
        task = controller.get();
        // The layout is set after create and before start, so the page stack's views exist when
        // the activity becomes visible.
        task.setContentView(R.layout.base_stack);
        controller.start().postCreate(null).resume().visible();
    }

    private static Openlist.Content content(String name, int x, int y) {
        // The name also fills section A, and every result gets the same telephone number.
        return new Openlist.Content().setName(name).setSectionA(name).setX(x).setY(y)
                .setTel("010-12345678");
    }

    @Test
    public void resultsShowAsCardsAndMarkerTapSelectsOne() throws Exception {
        // Built with the generated setters and turned into bytes, so the parser is given real wire
        // data.
        byte[] answer = new Openlist().setTitle("充电桩")
                .addContents(content("一号桩", 12958000, 4825000))
                .addContents(content("二号桩", 12959000, 4826000)).toByteArray();
        // A round trip through OpenmapParser with the list type gives back an Openlist.
        Openlist list = (Openlist) OpenmapParser.parse(answer, OpenmapParser.TYPE_OPENLIST);
        assertEquals(OpenmapDataManager.RESULT_OK,
                OpenmapDataManager.getInstance().parseOpenlist(list));

        Bundle args = new Bundle();
        // The page opens on the first result.
        args.putInt("current_index", 0);
        task.navigateTo(OpenmapDetailMapPage.class.getName(), null, args);
        ShadowLooper.idleMainLooper();
        OpenmapDetailMapPage page = (OpenmapDetailMapPage) task.getPageStack().peek();

        ViewPager pager = (ViewPager) page.getView().findViewById(R.id.mynormalbar_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("充电桩", ((TextView) page.getView()
                .findViewById(R.id.edittext_searchbox_search_input)).getText().toString());
        assertEquals(2, BaiduMapItemizedOverlay.getInstance().size());

        // Calls the tap listener directly with index 1, the second result, rather than touching
        // the map. True means the tap was handled.
        assertTrue(BaiduMapItemizedOverlay.getInstance().getOnTapListener().onTap(1));
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        // 12959000 is the x given to the second result, and the map centre must match it within
        // half a unit.
        assertEquals(12959000, MapViewFactory.getInstance().getMapView().getMapStatus().centerPtX,
                0.5);
    }

    @Test
    public void anEmptyAnswerKeepsTheShownResults() {
        // The manager is a singleton, so this test first loads one item of its own instead of
        // relying on state left by the other test.
        OpenmapDataManager data = OpenmapDataManager.getInstance();
        data.parseOpenlist(new Openlist().addContents(content("一号桩", 12958000, 4825000)));

        // An Openlist with no contents must return RESULT_EMPTY and leave the single item loaded
        // just before in place.
        assertEquals(OpenmapDataManager.RESULT_EMPTY, data.parseOpenlist(new Openlist()));
        assertEquals(1, data.getItems().size());
        assertEquals("一号桩", data.getItems().get(0).name);
    }
}

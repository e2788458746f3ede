package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.model.RecommandCache;
import com.baidu.baidumaps.poi.model.RecommandHolder;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import searchserver.LocalSearchServer;

/**
 * A restaurant's card offers its dish picker (its dishes asked of the server): the user adds a
 * dish, which comes ticked, and confirms; the picker keeps it for its next opening.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddRecommandPageTest {
    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalSearchServer.start();
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        LocalSearchServer.stop();
    }

    @Test
    public void restaurantCardOpensDishPicker() throws Exception {
        activity = MapStart.launcher();
        // what a result list of restaurants (place type cater) hands the detail of a tapped marker
        Bundle args = new Bundle();
        args.putString("uid", "bj002");
        args.putString("poi_name", "王府井大街饭店");
        args.putInt("poi_x", 12960900);
        args.putInt("poi_y", 4826500);
        args.putString("place_type", "cater");
        args.putString("poidmpstatus", "panel");
        TaskManagerFactory.getTaskManager().navigateTo(activity, PoiDetailMapPage.class.getName(), args);
        PoiSearchPageTest.await(activity, PoiDetailMapPage.class);
        View dishes = activity.findViewById(R.id.txt_dishname);
        for (int i = 0; i < 100 && (dishes == null || !dishes.isShown()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            dishes = activity.findViewById(R.id.txt_dishname);
        }
        assertTrue(dishes != null && dishes.isShown());

        dishes.performClick();
        Page page = PoiSearchPageTest.await(activity, AddRecommandPage.class);
        assertTrue(String.valueOf(page), page instanceof AddRecommandPage);
        View root = ((AddRecommandPage) page).getView();
        assertEquals("选择菜名", ((TextView) root.findViewById(R.id.tv_topbar_middle_detail)).getText().toString());
        root.findViewById(R.id.iv_add_btn).performClick();
        assertEquals("请输入菜名", ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.edit_input)).setText("烤鸭");
        root.findViewById(R.id.iv_add_btn).performClick();
        GridView grid = (GridView) root.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());

        root.findViewById(R.id.tv_topbar_right_map).performClick();
        page = PoiSearchPageTest.await(activity, PoiDetailMapPage.class);
        assertTrue(String.valueOf(page), page instanceof PoiDetailMapPage);
        // the ticked dish is kept for the picker's next opening
        RecommandHolder dish = RecommandCache.getInstance().getCachedList().get(0);
        assertEquals("烤鸭", dish.getName());
        assertTrue(dish.isChecked());
    }
}

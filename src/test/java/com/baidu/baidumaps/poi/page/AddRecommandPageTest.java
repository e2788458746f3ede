package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.model.RecommandHolder;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.place.PoiItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import searchserver.LocalSearchServer;

/**
 * 饭店 searched from the home search box: a restaurant's card offers its dish picker, which lists
 * the dishes the server knows for it; the user ticks one and confirms, and the picker keeps the
 * tick for its next opening on that restaurant; another restaurant's picker shows its own dishes.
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
        activity = PoiSearchPageTest.openSearchPage();
        ListView list = PoiSearchPageTest.search(activity, "饭店");
        View root = openPicker(list, "王府井大街饭店");
        assertEquals("选择菜名", ((TextView) root.findViewById(R.id.tv_topbar_middle_detail)).getText().toString());
        GridView grid = dishes(root);
        assertEquals("烤鸭", dish(grid, 0).getName());
        assertEquals("炸酱面", dish(grid, 1).getName());
        assertEquals(2, grid.getAdapter().getCount());

        root.findViewById(R.id.iv_add_btn).performClick(); // nothing typed
        assertEquals("请输入菜名", ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        root.findViewById(R.id.tv_topbar_right_map).performClick();
        Page page = PoiSearchPageTest.await(activity, PoiDetailMapPage.class);
        assertTrue(String.valueOf(page), page instanceof PoiDetailMapPage);

        // opened again, the picker shows the dishes as the user left them
        waitShown(R.id.txt_dishname).performClick();
        page = PoiSearchPageTest.await(activity, AddRecommandPage.class);
        root = ((AddRecommandPage) page).getView();
        grid = (GridView) root.findViewById(R.id.gridview);
        assertFalse(dish(grid, 0).isChecked());
        assertTrue(dish(grid, 1).isChecked());

        // back to the list: another restaurant's picker shows that restaurant's dishes
        root.findViewById(R.id.iv_topbar_left_back).performClick();
        PoiSearchPageTest.await(activity, PoiDetailMapPage.class);
        activity.onBackPressed();
        PoiSearchPageTest.await(activity, PoiListPage.class);
        grid = dishes(openPicker(PoiSearchPageTest.resultList(activity), "西单饭店"));
        assertEquals("涮羊肉", dish(grid, 0).getName());
        assertEquals("爆肚", dish(grid, 1).getName());
        assertFalse(dish(grid, 1).isChecked());
    }

    /** The restaurant's row in the list, its card, and the card's dish row: the picker's view. */
    private View openPicker(ListView list, String restaurant) throws InterruptedException {
        int row = list.getHeaderViewsCount();
        while (!restaurant.equals(((PoiItem) list.getAdapter().getItem(row)).name)) {
            row++;
        }
        list.performItemClick(null, row, 0);
        PoiSearchPageTest.await(activity, PoiDetailMapPage.class);
        frames(); // the detail rises to half height
        activity.findViewById(R.id.tv_second_text).performClick(); // and goes down to its card
        frames();
        View dishRow = waitShown(R.id.txt_dishname);
        assertTrue(dishRow != null && dishRow.isShown());
        dishRow.performClick();
        Page page = PoiSearchPageTest.await(activity, AddRecommandPage.class);
        assertTrue(String.valueOf(page), page instanceof AddRecommandPage);
        return ((AddRecommandPage) page).getView();
    }

    /** The picker's grid, once the server's dishes are in it. */
    private static GridView dishes(View root) throws InterruptedException {
        GridView grid = (GridView) root.findViewById(R.id.gridview);
        for (int i = 0; i < 250 && grid.getAdapter().getCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return grid;
    }

    /** Lets the screen draw half a second of frames, as the display would (scrolling moves on them). */
    private void frames() {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    private static RecommandHolder dish(GridView grid, int position) {
        return (RecommandHolder) grid.getAdapter().getItem(position);
    }

    private View waitShown(int id) throws InterruptedException {
        View view = activity.findViewById(id);
        for (int i = 0; i < 100 && (view == null || !view.isShown()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            view = activity.findViewById(id);
        }
        return view;
    }
}

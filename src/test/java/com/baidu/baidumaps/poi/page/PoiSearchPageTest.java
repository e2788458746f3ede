/*
 * Tests the place search page and provides the static helpers that the other search tests call.
 * openSearchPage launches the app and opens the search page with a city set. search types a word,
 * submits it and returns the result list. resultList and await poll until the list or a page type
 * shows up, and find walks a view tree. Tests here keep the activity in a local variable, but
 * openSearchPage also stores it in the static field, which is what tearDown ends.
 */
package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.widget.BMAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import searchserver.LocalSearchServer;

/**
 * The search box of the map frame page opens the place search page; a keyword typed there gets
 * the server's suggestions, and searching it opens the result list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoiSearchPageTest {
    /**
     * Static because the static openSearchPage writes it; it holds the activity launched last.
     */
    private static MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalSearchServer.start();
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        LocalSearchServer.stop();
    }

    /**
     * Checks the top page up to 250 times, 20 ms apart, about five seconds in all. It returns
     * whatever is on top at the end, matching or not. Unlike the other polls here, it does not
     * idle the main looper.
     */
    static Page await(MapsActivity activity, Class<?> type) throws InterruptedException {
        for (int i = 0; i < 250 && !type.isInstance(MapStart.topPage(activity)); i++) {
            Thread.sleep(20);
        }
        return MapStart.topPage(activity);
    }

    /** The map frame page's search box, tapped: the place search page, the city Beijing. */
    static MapsActivity openSearchPage() {
        activity = MapStart.launcher();
        // Set before the search box is tapped, so the search page opens with this city code
        // already in place.
        GlobalConfig.getInstance().setLastLocationCityCode(131);
        activity.findViewById(R.id.tv_searchbox_home_text).performClick();
        return activity;
    }

    /** The word searched from the place search page's box: the result list, once it is filled. */
    static ListView search(MapsActivity activity, String word) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.poi_title_searchbox)).setText(word);
        activity.findViewById(R.id.tv_searchbox_history_search).performClick();
        // The page returned here is ignored; resultList then waits for the list itself.
        await(activity, PoiListPage.class);
        return resultList(activity);
    }

    /** The result list page's list, once its adapter is set. */
    static ListView resultList(MapsActivity activity) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        // The list view may not exist yet or may lack an adapter, so it is looked up again after
        // each idle. After 100 rounds, whatever was found is returned, possibly null.
        for (int i = 0; i < 100 && (list == null || list.getAdapter() == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        }
        return list;
    }

    @Test
    public void keywordSearchOpensTheResultList() throws Exception {
        MapsActivity activity = openSearchPage();
        Page page = MapStart.topPage(activity);
        assertTrue(String.valueOf(page), page instanceof PoiSearchPage);

        EditText box = (EditText) activity.findViewById(R.id.poi_title_searchbox);
        box.setText("饭店");
        ListView suggestions = (ListView) activity.findViewById(R.id.tv_searchbox_list);
        // The suggestion adapter starts empty and fills after the typed text is handled. The loop
        // idles up to 250 rounds until the adapter has rows.
        for (int i = 0; i < 250 && suggestions.getAdapter().getCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(suggestions.getAdapter().getCount() > 0);

        activity.findViewById(R.id.tv_searchbox_history_search).performClick();
        page = await(activity, PoiListPage.class);
        assertTrue(String.valueOf(page), page instanceof PoiListPage);
    }

    /** 外滩 searched on Beijing's map: the cities holding it are offered, and 上海市 lists it. */
    @Test
    public void placeInAnotherCityOffersTheCities() throws Exception {
        MapsActivity activity = openSearchPage();
        ((EditText) activity.findViewById(R.id.poi_title_searchbox)).setText("外滩");
        activity.findViewById(R.id.tv_searchbox_history_search).performClick();
        Dialog dialog = null;
        // The latest dialog is read again after each idle; any dialog that is not a BMAlertDialog
        // does not end the wait.
        for (int i = 0; i < 250 && !(dialog instanceof BMAlertDialog); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog instanceof BMAlertDialog && dialog.isShowing());
        // The city choices are the first ListView found in the dialog's view tree.
        ListView cities = find(dialog.getWindow().getDecorView(), ListView.class);
        assertEquals("上海市(1)", cities.getAdapter().getItem(0).toString());

        // Position 0 is the row whose label was just checked; choosing it leads to the result list
        // for that city.
        cities.performItemClick(null, 0, 0);
        Page page = await(activity, PoiListPage.class);
        assertTrue(String.valueOf(page), page instanceof PoiListPage);
        ListView list = resultList(activity);
        assertEquals("外滩", ((PoiItem) list.getAdapter().getItem(list.getHeaderViewsCount())).name);
    }

    /** A search with no network, of a word the offline data lacks: the error is told once. */
    @Test
    public void searchErrorWithoutNetworkIsToldOnce() throws Exception {
        MapsActivity activity = openSearchPage();
        // With the active network info set to null, the app sees no connection from this point on.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ((EditText) activity.findViewById(R.id.poi_title_searchbox)).setText("没有这个地方");
        // Runs one second of pending work after typing, then clears the toast record, so only
        // toasts caused by the search click are counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowToast.reset();

        activity.findViewById(R.id.tv_searchbox_history_search).performClick();
        // Waits only until the first toast appears.
        for (int i = 0; i < 250 && ShadowToast.shownToastCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Another second of main-looper time lets any repeated toast show before the count is
        // checked, so exactly one toast is required.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * Searches depth first in pre-order, testing the view itself before its children in index
     * order, and returns the first match or null. For a view that is not a ViewGroup, the loop
     * ends at once.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

/*
 * Drives the app from its launcher or from deep-link intents through place, nearby, city, keyword,
 * route, bus, real-time bus and point-picker searches, each answered by LocalSearchServer, which
 * setUp starts and tearDown stops. setUp also sets the last location city and installs a
 * BaiduMapApplication in its static instance field; tearDown ends the activity and clears
 * LocationManager, a singleton that outlives each test. Tests that need a position launch first
 * and then call fix. Most waits share one polling pattern: idle the main looper, sleep 20 ms, and
 * check again, up to a fixed number of rounds.
 */
package searchserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.task.SelectPointTask;
import com.baidu.baidumaps.route.bus.page.RouteResultBusPage;
import com.baidu.baidumaps.route.car.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.rtbus.page.RealtimeBusMapPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.platform.comapi.MapSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Searches from the app's start, answered by the search server stand-in from its data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchServerJobsTest {
    /**
     * Set by each test that opens the app, either through MapStart.launcher, MapStart.start or
     * open; tearDown hands it to MapStart.end.
     */
    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before anything can search and stopped only after the activity has ended in
        // tearDown.
        LocalSearchServer.start();
        Application app = RuntimeEnvironment.getApplication();
        MapSdk.init(app);
        // This city code is what searches read as the city last located in; the nearby and
        // point-picker tests set it again after launching.
        GlobalConfig.getInstance().setLastLocationCityCode(131);
        // the app's own Application, which the route search page inflates its input head with
        BaiduMapApplication own = new BaiduMapApplication();
        // attachBaseContext is protected in ContextWrapper, so it is reached by reflection; it
        // gives the new application the test application as its base, to which a ContextWrapper
        // delegates resources and system services.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(own, app);
        // The field is static, hence the null receiver in set.
        Field instance = BaiduMapApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, own);
    }

    @After
    public void tearDown() throws Exception {
        MapStart.end(activity);
        LocationManager.getInstance().unInit();
        // LocationManager is one instance for the whole process, so its valid flag is cleared by
        // reflection as well as unInit being called; the next test then starts with no valid
        // location.
        Field valid = LocationManager.class.getDeclaredField("valid");
        valid.setAccessible(true);
        valid.setBoolean(LocationManager.getInstance(), false);
        LocalSearchServer.stop();
    }

    /** The phone's fix (WGS-84 degrees), as the device reports it. */
    private static void fix(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        android.location.LocationManager lm =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled before init so the manager finds it on; init runs on
        // every call, then MapStart.fix sends the degrees and one idle lets the fix reach the
        // listeners.
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        LocationManager.getInstance().init(app);
        MapStart.fix(lat, lng);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls up to 250 rounds, about 5 seconds of sleeping, until the top page has the wanted type;
     * it returns the top page either way, so callers assert the type with the page as the message.
     */
    private Page await(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 250 && !type.isInstance(MapStart.topPage(activity)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return MapStart.topPage(activity);
    }

    private View view() {
        // Casts the top page to BasePage, so it only works while a BasePage is on top; it re-reads
        // the top page on every call.
        return ((BasePage) MapStart.topPage(activity)).getView();
    }

    /**
     * Searches the tree depth-first, the view before its children, and returns the first TextView
     * whose whole text matches the regular expression, or null; "2站" matches a text of exactly
     * "2站", not "共2站".
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().matches(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The names listed on the result list page. */
    private List<String> listed() throws InterruptedException {
        // Waits up to 100 rounds of 20 ms for the result list and its adapter, finding the list
        // again each round since the page may build it late.
        ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        for (int i = 0; i < 100 && (list == null || list.getAdapter() == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        }
        List<String> names = new ArrayList<>();
        // The adapter counts header and footer rows too, so only the rows between them are read;
        // with one header, two places and one footer the count is 4 and i runs over 1 and 2.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(((PoiItem) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    private void open(String uri) {
        // Replaces activity with one started from a VIEW intent carrying the deep link.
        activity = MapStart.start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** A route search from the home map's route button: the mode, then the end typed and searched. */
    private void routeTo(String mode, String end) {
        // Each step reads the top page afresh through view(), because a click may push a new page:
        // the route page, then the mode chosen by its exact label, then the end field opening the
        // search box, whose input gets the end before the search button submits it.
        view().findViewById(R.id.route).performClick();
        withText(view(), mode).performClick();
        view().findViewById(R.id.EditText_navsearch_end).performClick();
        ((EditText) view().findViewById(R.id.edittext_searchbox_search_input)).setText(end);
        view().findViewById(R.id.tv_searchbox_history_search).performClick();
    }

    /** The fix and the data share one projection, so the car route from here is short. */
    @Test
    public void carRouteFromMyLocationStaysInTown() throws Exception {
        activity = MapStart.launcher();
        fix(39.906, 116.4029); // by 天安门东
        routeTo("驾车", "北京站");
        Page page = await(RouteResultDetailMapPage.class);
        assertTrue(String.valueOf(page), page instanceof RouteResultDetailMapPage);
        // The page can be on top before its view exists, so the looper is advanced 100 ms at a
        // time, up to 100 steps; the three legs below add to 3787 m, shown rounded as 3.8公里.
        for (int i = 0; i < 100 && view() == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // 62 m to 东长安街, 3035 m on it, 690 m to the station
        assertEquals("3.8公里", ((TextView) view().findViewById(R.id.tv_route_totaldistance)).getText().toString());
    }

    /** A bound already in map coordinates (coord_type=bd09mc) is searched as it is. */
    @Test
    public void placeSearchInAMapCoordinateBound() throws Exception {
        // The four bound numbers are passed as map coordinates because of coord_type=bd09mc; two
        // places fall inside, listed in this order and counted in the title.
        open("baidumap://map/place/search?query=饭店&bounds=4853000,12953000,4856000,12962000&coord_type=bd09mc");
        assertTrue(String.valueOf(MapStart.topPage(activity)), await(PoiListPage.class) instanceof PoiListPage);
        assertEquals(java.util.Arrays.asList("王府井大街饭店", "西单饭店"), listed());
        assertEquals("共找到\"饭店\"相关2个结果", ((TextView) activity.findViewById(R.id.scrolltitle)).getText().toString());
    }

    /** The nearby page's 美食 searches the area around the fix, not the whole data. */
    @Test
    public void nearbyFoodListsThePlacesAroundMe() throws Exception {
        activity = MapStart.launcher();
        // Set again after launching and before the fix, so the nearby search sees 131 even if
        // starting the app wrote another value.
        GlobalConfig.getInstance().setLastLocationCityCode(131);
        fix(39.906, 116.4029);
        activity.findViewById(R.id.nearby).performClick();
        activity.findViewById(R.id.fast_secondary_button0).performClick();
        assertTrue(String.valueOf(MapStart.topPage(activity)), await(PoiListPage.class) instanceof PoiListPage);
        assertEquals(java.util.Arrays.asList("王府井大街饭店"), listed());
    }

    /** A city's short name (上海 for 上海市) finds the city: the map goes there. */
    @Test
    public void shortCityNameOpensTheCity() throws Exception {
        open("baidumap://map/place/search?query=上海&region=北京");
        // The home map comes up only after the server answers, so the wait is for a MapFramePage
        // on top.
        for (int i = 0; i < 100 && !(MapStart.topPage(activity) instanceof MapFramePage); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // the home page opens with the server's answer; the map goes to the city 300 ms later
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The map centre is compared with the coordinates stored for city 289 in SearchData,
        // within one unit on each axis.
        MapStatus status = MapViewFactory.getInstance().getMapView().getMapStatus();
        SearchData.City shanghai = SearchData.get().cityByCode(289);
        assertEquals(shanghai.x, status.centerPtX, 1);
        assertEquals(shanghai.y, status.centerPtY, 1);
    }

    /** A keyword search in a city given by name lists that city's places, with their count. */
    @Test
    public void keywordSearchInACityGivenByName() throws Exception {
        List<Object> notified = new ArrayList<>();
        java.util.Observer observer = (o, arg) -> notified.add(arg);
        // The observer is registered before the search starts so its notification cannot be
        // missed, and removed in finally so it does not outlive a failed wait.
        SearchResolver.getInstance().regSearchModel(observer);
        try {
            SearchManager.getInstance().oneSearch(new OneSearchWrapper("饭店", "上海", 0, null, 12, null, null));
            for (int i = 0; i < 250 && notified.isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } finally {
            SearchResolver.getInstance().unRegSearchModel(observer);
        }
        // Read from the resolver's stored PoiList result once any notification has arrived; 289 is
        // the city code the other tests also take for Shanghai.
        PoiResult result = (PoiResult) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.PoiList);
        assertEquals(1, result.getContentsCount());
        assertEquals("南京路饭店", result.getContents(0).getName());
        assertEquals(1, result.getOption().getTotal());
        assertEquals(289, result.getCurrentCity().getCode());
    }

    /** A route end named in part (王府井) gives the places it may mean; the one picked is routed to. */
    @Test
    public void routeEndNamedInPartOffersItsPlaces() throws Exception {
        activity = MapStart.launcher();
        fix(39.906, 116.4029);
        routeTo("驾车", "王府井");
        ListView places = null;
        for (int i = 0; i < 250 && places == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            // Each round checks every shown dialog that is still showing; the conditional keeps
            // the first list found and stops searching further dialogs once places is set.
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                places = places == null && d.isShowing() ? listIn(d.getWindow().getDecorView()) : places;
            }
        }
        assertTrue("no place list shown", places != null);
        // Populating makes the adapter's rows child views of the list, so withText can find the
        // place's name in them.
        shadowOf(places).populateItems();
        assertEquals(1, places.getAdapter().getCount());
        assertTrue(withText(places, "王府井大街饭店") != null);
        // Clicking the only row picks that place as the route end.
        shadowOf(places).performItemClick(0);
        Page page = await(RouteResultDetailMapPage.class);
        assertTrue(String.valueOf(page), page instanceof RouteResultDetailMapPage);
    }

    /** A mistake: a route end that means no place at all is reported, not guessed. */
    @Test
    public void routeEndNamingNoPlaceSaysSo() throws Exception {
        activity = MapStart.launcher();
        fix(39.906, 116.4029);
        routeTo("驾车", "没有这个地方");
        // Polls until any toast has been shown, up to 250 rounds.
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("未搜索到相关结果(11)", ShadowToast.getTextOfLatestToast());
        // After the toast the route search page stays on top; no result page opens.
        assertTrue(MapStart.topPage(activity) instanceof RouteSearchPage);
    }

    /**
     * Returns the first ListView met depth-first, or null; the loop condition lets views that are
     * not groups skip the loop.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The point picker on a map moved to Shanghai answers Shanghai, its province and district. */
    @Test
    public void pickedPointHasTheCityAtTheMapCentre() throws Exception {
        activity = MapStart.launcher();
        GlobalConfig.getInstance().setLastLocationCityCode(131);
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        MapStatus status = map.getMapStatus();
        // The map is centred on the stored coordinates of place sh001, with no animation time.
        SearchData.Place bund = SearchData.get().placeByUid("sh001"); // 外滩
        status.centerPtX = bund.x;
        status.centerPtY = bund.y;
        map.animateTo(status, 0);

        Intent ask = new Intent(RuntimeEnvironment.getApplication(), SelectPointTask.class).putExtra("pt_sel_type", 1);
        SelectPointTask picker = Robolectric.buildActivity(SelectPointTask.class, ask).setup().get();
        TextView title = (TextView) picker.findViewById(R.id.tv_add_title);
        // The title is polled until it starts with 上海市, which shows the picker has resolved the
        // centre, before confirm is pressed.
        for (int i = 0; i < 250 && !title.getText().toString().startsWith("上海市"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        picker.findViewById(R.id.btn_comfirm).performClick();

        // The confirm click sets the activity's result; its extras carry the city id and names
        // checked below.
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(289, result.getIntExtra("city_id", 0));
        assertEquals("上海市", result.getStringExtra("cityName"));
        assertEquals("上海市", result.getStringExtra("province"));
        assertEquals("黄浦区", result.getStringExtra("district"));
    }

    /** A bus plan counts the stops ridden (天安门东 to 北京站口: 2). */
    @Test
    public void busPlanCountsTheStopsRidden() throws Exception {
        activity = MapStart.launcher();
        fix(39.906, 116.4029);
        routeTo("公交", "北京站");
        Page page = await(RouteResultBusPage.class);
        assertTrue(String.valueOf(page), page instanceof RouteResultBusPage);
        ListView plans = (ListView) view().findViewById(R.id.listview_navresult_route);
        shadowOf(plans).populateItems();
        // Builds the first plan's row fresh from the adapter, independent of what the list has
        // laid out.
        View row = plans.getAdapter().getView(0, null, plans);
        assertTrue(withText(row, "2站") != null);
    }

    /** The real-time line map says how often it refreshes. */
    @Test
    public void realtimeLineSaysItsRefreshInterval() throws Exception {
        activity = MapStart.launcher();
        fix(39.906, 116.4029);
        view().findViewById(R.id.route).performClick();
        view().findViewById(R.id.ll_realtime_bus).performClick();
        ExpandableListView nearby = (ExpandableListView) view().findViewById(R.id.nearby_expandablelistview);
        // The nearby list gets its adapter only once nearby lines have loaded, so it is polled
        // for.
        for (int i = 0; i < 250 && nearby.getExpandableListAdapter() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Clicks the view the adapter builds for the first child of the first group, opening that
        // line's real-time map.
        nearby.getExpandableListAdapter().getChildView(0, 0, false, null, nearby).performClick();
        Page page = await(RealtimeBusMapPage.class);
        assertTrue(String.valueOf(page), page instanceof RealtimeBusMapPage);
        View interval = null;
        // The interval text appears only after the map page has filled in, so it is polled for
        // with the same 250-round limit.
        for (int i = 0; i < 250 && interval == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            interval = withText(view(), "每30秒后自动刷新一次");
        }
        assertTrue(interval != null);
    }
}

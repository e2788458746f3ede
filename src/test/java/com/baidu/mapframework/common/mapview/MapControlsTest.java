package com.baidu.mapframework.common.mapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.beans.map.FavLayerHideEvent;
import com.baidu.mapframework.common.beans.map.FavLayerShowUpdateEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.action.FavouriteLayerAction;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.map.FavoriteOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import searchserver.LocalSearchServer;

/**
 * The home map's controls zoom the map, switch the traffic layer and open the layer panel. The
 * favourites switch of the layer panel shows the stored favourites on the map and remembers
 * the switch; switching it off hides and empties the layer. The panel's 3D mode tilts the map,
 * satellite brings the map down to level 19 and 2D lays it flat again. A tap on the compass of
 * a tilted map lays it flat. The location button's wait for a fix ends after 15 s, also on a map
 * page opened meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapControlsTest {
    private MapsActivity activity;

    @After
    public void tearDown() {
        MapStart.end(activity);
        MapViewFactory.getInstance().destroy();
    }

    @Test
    public void homeMapButtonsZoomSwitchTrafficAndOpenTheLayerPanel() {
        activity = MapStart.launcher();
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        int level = (int) mapView.getZoomLevel();

        activity.findViewById(R.id.zoom_in).performClick();
        assertEquals(level + 1, mapView.getZoomLevel(), 0f);

        boolean traffic = mapView.isTraffic();
        activity.findViewById(R.id.road_condition).performClick();
        assertEquals(!traffic, mapView.isTraffic());
        assertEquals(!traffic, MapViewConfig.getInstance().isTraffic());

        activity.findViewById(R.id.map_layers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View satellite = activity.findViewById(R.id.layer_satellite);
        assertTrue(satellite.isShown());
        satellite.performClick();
        assertTrue(mapView.isSatellite());
    }

    @Test
    public void layerPanelTiltsFor3DAndClampsSatelliteToLevel19() {
        activity = MapStart.launcher();
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        activity.findViewById(R.id.map_layers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView layers = (ListView) activity.findViewById(R.id.lv_layer);
        assertTrue(layers.isShown());
        assertTrue(layers.getAdapter().getCount() >= 1);

        activity.findViewById(R.id.layer_3d).performClick();
        assertEquals(-65, mapView.getMapStatus().overlooking);
        assertEquals(MapViewConfig.MapMode._3D, MapViewConfig.getInstance().getMapMode());

        MapStatus status = mapView.getMapStatus();
        status.level = 20;
        mapView.setMapStatus(status);
        activity.findViewById(R.id.layer_satellite).performClick();
        assertEquals(19, mapView.getMapStatus().level, 0f);
        assertTrue(mapView.isSatellite());

        // the mode already on: nothing moves
        activity.findViewById(R.id.layer_satellite).performClick();
        assertEquals(19, mapView.getMapStatus().level, 0f);

        activity.findViewById(R.id.layer_2d).performClick();
        assertEquals(0, mapView.getMapStatus().overlooking);
        assertFalse(mapView.isSatellite());
        assertEquals(MapViewConfig.MapMode._2D, MapViewConfig.getInstance().getMapMode());
    }

    @Test
    public void tapOnTheCompassOfATiltedMapLaysItFlat() {
        activity = MapStart.launcher();
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        int compass = (int) (20 * activity.getResources().getDisplayMetrics().density);

        // the map is flat: there is no compass to tap
        MapViewConfig.MapMode mode = MapViewConfig.getInstance().getMapMode();
        tap(mapView, compass, compass);
        assertEquals(mode, MapViewConfig.getInstance().getMapMode());

        activity.findViewById(R.id.map_layers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.layer_3d).performClick();
        tap(mapView, compass, compass);
        assertEquals(0, mapView.getMapStatus().overlooking);
        assertEquals(MapViewConfig.MapMode._2D, MapViewConfig.getInstance().getMapMode());
    }

    /**
     * With no fix the location button waits for one; a search opened meanwhile shows its results
     * on a map whose button waits too, and that button stops waiting when 15 s pass without a fix.
     */
    @Test
    public void locatingLeftOnTheHomeMapTimesOutOnTheResultMap() throws Exception {
        // the phone has no fix yet
        Field valid = LocationManager.class.getDeclaredField("valid");
        valid.setAccessible(true);
        valid.setBoolean(LocationManager.getInstance(), false);
        MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
        LocalSearchServer.start();
        try {
            activity = MapStart.launcher();
            GlobalConfig.getInstance().setLastLocationCityCode(131);
            activity.findViewById(R.id.location).performClick();
            assertEquals(MapViewConfig.PositionStatus.LOCATING, MapViewConfig.getInstance().getPositionStatus());

            activity.findViewById(R.id.tv_searchbox_home_text).performClick();
            ShadowLooper.idleMainLooper();
            ((EditText) activity.findViewById(R.id.poi_title_searchbox)).setText("饭店");
            activity.findViewById(R.id.tv_searchbox_history_search).performClick();
            for (int i = 0; i < 250 && !(MapStart.topPage(activity) instanceof PoiListPage); i++) {
                Thread.sleep(20);
            }
            BasePage list = (BasePage) MapStart.topPage(activity);
            assertTrue(String.valueOf(list), list instanceof PoiListPage);
            ImageView icon = (ImageView) list.getView().findViewById(R.id.location_icon);
            // its button waits as well: the location icon is not drawn
            assertNull(icon.getDrawable());

            ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
            assertEquals(MapViewConfig.PositionStatus.NORMAL, MapViewConfig.getInstance().getPositionStatus());
            // the result map's button is drawn again: the location icon, no longer the wait
            assertNotNull(icon.getDrawable());
            assertEquals(R.drawable.main_icon_location, shadowOf(icon.getDrawable()).getCreatedFromResId());
        } finally {
            LocalSearchServer.stop();
        }
    }

    /** A finger's tap at (x, y) on view. */
    public static void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    @Test
    public void favouriteLayerSwitchShowsStoredFavouritesAndIsRemembered() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        FavSyncPoi home = new FavSyncPoi();
        home.poiId = "uid-home";
        home.pt = new Point(12958160, 4825923);
        FavoritePois.getPoiInstance().addFavPoiInfo("家", home);

        FavouriteLayerAction action = new FavouriteLayerAction();
        action.onStateCreate();
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        FavoriteOverlay overlay = mapView.getOverlay(FavoriteOverlay.class);

        EventBus.getDefault().post(new FavLayerShowUpdateEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GlobalConfig.getInstance().isFavouriteLayerOn());
        assertTrue(overlay.IsOverlayShow());
        assertTrue(overlay.getData().contains("uid-home") || overlay.getData().contains("12958160"));

        EventBus.getDefault().post(new FavLayerHideEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GlobalConfig.getInstance().isFavouriteLayerOn());
        assertFalse(overlay.IsOverlayShow());
        action.onStateDestroy();
    }
}

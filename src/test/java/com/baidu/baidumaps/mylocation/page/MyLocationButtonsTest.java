package com.baidu.baidumaps.mylocation.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.mapview.MapControlsTest;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import searchserver.LocalSearchServer;

/**
 * The my-location card's actions: share offers the position's link with its address, and no
 * failure of the card's nearby searches shows as its error; the favourite keeps the address and
 * point of the latest fix, also of one that comes while the card is open. A tap on the location
 * point on the map opens the card and brings the map to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyLocationButtonsTest {
    private MapsActivity activity;
    private android.location.LocationManager lm;

    @Before
    public void setUp() throws Exception {
        LocalSearchServer.start();
        Application app = RuntimeEnvironment.getApplication();
        lm = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        activity = MapStart.launcher();
        LocationManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        LocationManager.getInstance().unInit();
        LocalSearchServer.stop();
    }

    @Test
    public void shareOffersTheLinkWithTheAddress() throws InterruptedException {
        // by the Bund the card's own nearby searches find nothing: their tabs stay empty, and
        // the share action, which waits only for its own link, shows no error of theirs
        fix(31.24, 121.49);
        MyLocationBar bar = openCard();
        TextView address = waitForAddress(bar, "上海市");
        View loading = bar.findViewById(R.id.mylocation_loading_layout);
        for (int i = 0; i < 250 && loading.getVisibility() == View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());

        bar.findViewById(R.id.btn_share).performClick();
        for (int i = 0; i < 250 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(choices);
        SocialShareItem first = (SocialShareItem) listIn(choices.getWindow().getDecorView()).getAdapter().getItem(0);
        assertTrue(first.getText(), first.getText().startsWith(address.getText() + "，详情：http"));
    }

    @Test
    public void favouriteKeepsTheLatestFixAndFollowsOneWhileOpen() throws InterruptedException {
        fix(31.23, 121.47);
        MyLocationBar bar = openCard();
        waitForAddress(bar, "上海市");
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        fix(39.915, 116.404);
        bar = openCard();
        waitForAddress(bar, "北京市");
        FavSyncPoi beijing = addFavourite(bar, "北京的位置");
        assertEquals("北京市", beijing.poiName);
        assertEquals(12959439, beijing.pt.getIntX());

        // a fix in Shanghai while the card is open: the card and its favourite follow
        fix(31.23, 121.47);
        waitForAddress(bar, "上海市");
        TextView favourite = (TextView) bar.findViewById(R.id.btn_navresult_favorite);
        assertEquals("收藏", favourite.getText().toString());
        // an empty name is refused and asked again
        bar.findViewById(R.id.btn_navresult_favorite).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.my_location_editview)).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("收藏失败，名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        FavSyncPoi shanghai = addFavourite(bar, "上海的位置");
        assertTrue(shanghai.poiName, shanghai.poiName.startsWith("上海市"));
        assertTrue(shanghai.pt.getIntY() < 4000000);
        assertEquals("已收藏", favourite.getText().toString());
    }

    @Test
    public void tapOnTheLocationPointOpensTheCard() {
        // as at a start from the launcher the map waits for the position; the first fix and the
        // next one come
        MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.LOCATING);
        fix(39.915, 116.404);
        // the location client takes at most a fix a second
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        fix(39.9155, 116.4045);
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        LocationManager.LocData here = LocationManager.getInstance().getCurLocation(null);
        // the user drags the map a little: the point stays in sight, off the centre
        MapStart.drag(-150, 120);
        Point at = mapView.getProjection().toPixels(new GeoPoint(here.latitude, here.longitude), null);
        MyLocationBar bar = (MyLocationBar) activity.findViewById(R.id.mylocationbar);

        // a tap beside the point is a tap on the map
        MapControlsTest.tap(mapView, at.getIntX() + 100, at.getIntY());
        assertFalse(bar.isAttached());
        MapControlsTest.tap(mapView, at.getIntX(), at.getIntY());
        assertTrue(bar.isAttached());
        // and brings the map to the point
        assertEquals(here.longitude, mapView.getMapStatus().centerPtX, 1);
        assertEquals(here.latitude, mapView.getMapStatus().centerPtY, 1);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = listIn(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private void fix(double lat, double lon) {
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(20f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    private MyLocationBar openCard() {
        // the user has moved the map away from the position, then taps the location button
        MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
        BasePage page = (BasePage) MapStart.topPage(activity);
        page.getView().findViewById(R.id.location).performClick();
        ShadowLooper.idleMainLooper();
        MyLocationBar bar = (MyLocationBar) page.getView().findViewById(R.id.mylocationbar);
        assertTrue(bar.isAttached());
        return bar;
    }

    private TextView waitForAddress(MyLocationBar bar, String city) throws InterruptedException {
        TextView address = (TextView) bar.findViewById(R.id.tv_address);
        for (int i = 0; i < 250 && !address.getText().toString().startsWith(city); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(address.getText().toString(), address.getText().toString().startsWith(city));
        return address;
    }

    private FavSyncPoi addFavourite(MyLocationBar bar, String name) throws InterruptedException {
        bar.findViewById(R.id.btn_navresult_favorite).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText nameText = (EditText) dialog.findViewById(R.id.my_location_editview);
        nameText.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FavoritePois favourites = FavoritePois.getPoiInstance();
        for (int i = 0; i < 100 && favourites.getFavPoiInfo(name) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        FavSyncPoi poi = favourites.getFavPoiInfo(name);
        assertNotNull(poi);
        return poi;
    }
}

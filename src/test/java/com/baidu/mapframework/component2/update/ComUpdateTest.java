package com.baidu.mapframework.component2.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.components.standin.StandInComPage;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.component2.update.patch2.PatchInfo;
import com.baidu.mapframework.component2.update.patch2.PatchInfoDao;
import com.baidu.mapframework.component2.update.patch2.PatchUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import comupdateserver.ComUpdateServer;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * On Wi-Fi, with background updates on (as the cloud control says at start), the started map asks
 * the update server for the component list: a newer package the platform version can run is
 * downloaded and reaches the platform, and opens as that version; a package of the same version,
 * or one needing a newer platform, is not taken. A patch list broadcast, or on a phone below API 33
 * a component list broadcast, is taken from the app itself, not from another installed app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComUpdateTest {
    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        LocationManager.getInstance().unInit(); // a client of an earlier test's application
        ComUpdateServer.start();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        LocationManager.getInstance().unInit();
        ComUpdateServer.stop();
        ReflectionHelpers.setStaticField(BaiduMapApplication.class, "instance", null);
    }

    @Test
    public void newerComponentIsDownloadedIntoThePlatform() throws Exception {
        platformNotYetStarted();
        activity = MapStart.launcher();
        ComManager platform = await();
        assertEquals("1.0.0", platform.queryCom("hotel").version);
        // two background updates started two days ago, that day's limit
        SharedPreferences prefs = ReflectionHelpers.getStaticField(ComUpdateHelper.class, "prefs");
        prefs.edit().putInt("start_update_count", ComUpdateHelper.MAX_START_COUNT)
                .putLong("start_update_time", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L).commit();

        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (start != null && !ComUpdateService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertTrue(start != null);
        Robolectric.buildService(ComUpdateService.class, start).create().startCommand(0, 1);
        // today's first background update starts
        assertEquals(1, prefs.getInt("start_update_count", 0));
        for (int i = 0; i < 250 && !"1.0.1".equals(platform.queryCom("hotel").version); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("1.0.1", platform.queryCom("hotel").version);
        assertEquals("1.0.0", platform.queryCom("cater").version);
        assertEquals("1.0.0", platform.queryCom("movie").version);

        // a hotel link opens the downloaded package, which stays after its first use
        activity = MapStart.startLocated(new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/component?comName=hotel&target=request_detail&uid=h1")), 39.915, 116.404);
        for (int i = 0; i < 250 && !(MapStart.topPage(activity) instanceof StandInComPage); i++) {
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(MapStart.topPage(activity)), MapStart.topPage(activity) instanceof StandInComPage);
        ShadowLooper.idleMainLooper();
        assertEquals("1.0.1", platform.queryCom("hotel").version);
    }

    @Test
    public void patchListOnlyFromTheAppItselfIsTaken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's own Application, on which the platform registers the patch receiver
        BaiduMapApplication mapApp = new BaiduMapApplication();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, mapApp, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, app));
        ReflectionHelpers.setStaticField(BaiduMapApplication.class, "instance", mapApp);
        platformNotYetStarted();
        activity = MapStart.launcher();
        ComManager platform = await();
        PatchInfo foreign = new PatchInfo("hotel", "1.0.0", "http://127.0.0.1:1/h.zip", "f0", "c0");
        PatchInfo own = new PatchInfo(PatchUtils.mainAppId, PatchUtils.getAppVersionName(app),
                "http://127.0.0.1:1/a.zip", "a0", "c0");

        // another installed app sends a patch list, then the app's own update service does
        otherInstalledApp(app).sendBroadcast(patchIntent(foreign));
        app.sendBroadcast(patchIntent(own));
        for (int i = 0; i < 100 && !platform.getUpdater().getPatches().containsAll(Arrays.asList(own, foreign)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(platform.getUpdater().getPatches().contains(own));
        assertFalse(platform.getUpdater().getPatches().contains(foreign));
    }

    @Test
    public void componentListOnlyFromTheAppItselfIsTakenBelowApi33() throws Exception {
        platformNotYetStarted();
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            activity = MapStart.launcher();
            await();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ComManager platform = ComInitiator.getInstance().getPlatform();
        Application app = RuntimeEnvironment.getApplication();

        // another installed app sends a component list, then the app's own update service does
        otherInstalledApp(app).sendBroadcast(comsIntent("cater"));
        app.sendBroadcast(comsIntent("movie"));
        for (int i = 0; i < 100 && !("1.0.5".equals(platform.queryCom("movie").version)
                && "1.0.5".equals(platform.queryCom("cater").version)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("1.0.5", platform.queryCom("movie").version);
        assertEquals("1.0.0", platform.queryCom("cater").version);
    }

    /** Another app installed on the phone. */
    private static Context otherInstalledApp(Application app) throws Exception {
        PackageInfo otherPackage = new PackageInfo();
        otherPackage.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(otherPackage);
        return app.createPackageContext("com.example.other", 0);
    }

    private static Intent comsIntent(String id) throws JSONException {
        return new Intent("com.baidu.mapframework.component2.DOWNLOAD").putExtra("update_coms", new JSONArray().put(
                new JSONObject().put("id", "map.android.baidu." + id).put("version", "1.0.5").put("entityClass", "com.example.Entity")).toString());
    }

    private static Intent patchIntent(PatchInfo patch) {
        return new Intent("com.baidu.map.action.PATCH").putExtra("patches", new LinkedList<>(Arrays.asList(patch)));
    }

    /** As in a new process: the platform an earlier test's start began is gone, and its patch database. */
    private static void platformNotYetStarted() throws ReflectiveOperationException {
        ReflectionHelpers.setStaticField(PatchInfoDao.class, "dbHelper", null);
        ComInitiator initiator = ComInitiator.getInstance();
        synchronized (initiator) {
            for (String name : new String[]{"initStarted", "comPlatform", "comCloudControl", "comUpdater"}) {
                java.lang.reflect.Field field = ComInitiator.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(initiator, field.getType() == boolean.class ? Boolean.FALSE : null);
            }
        }
    }

    private static ComManager await() throws InterruptedException {
        for (int i = 0; i < 250 && !ComInitiator.getInstance().isReady(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return ComInitiator.getInstance().getPlatform();
    }
}

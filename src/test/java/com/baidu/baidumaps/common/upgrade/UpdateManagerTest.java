/*
 * Before each test an instance of BaiduMapApplication is attached to Robolectric's application
 * context and set as the class's static instance. The update checker's run count is set to 2, the
 * update_server preferences are cleared, and the active network becomes connected Wi-Fi. Launching
 * the main activity then runs the check, and the tests read the latest dialog and toast. Putting a
 * version size and HTML into update_server makes the service report a new version.
 */
package com.baidu.baidumaps.common.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.common.customize.update.UpdateChecker;
import com.baidu.platform.comapi.MapSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The update check is due on every third start on Wi-Fi: once the map is up the app asks the
 * update service, showing the check in progress, and tells the user what the service answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateManagerTest {
    private MapsActivity activity;

    @Before
    public void thirdStartOnWifi() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's own Application, whose package the update is made for
        BaiduMapApplication mapApp = new BaiduMapApplication();
        // attachBaseContext is protected, so reflection calls it; this gives the new Application
        // the test application as its base context.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, mapApp, "attachBaseContext",
                ClassParameter.from(Context.class, app));
        // Sets the static field holding the app's Application; tearDown sets it back to null so
        // later tests do not see this one.
        ReflectionHelpers.setStaticField(BaiduMapApplication.class, "instance", mapApp);
        // the settings live under the map SDK's context (the process's first application)
        MapSdk.init(app);
        // With 2 runs stored, the launch in each test is the third start, the one the check is due
        // on.
        MapSdk.getAppContext().getSharedPreferences(UpdateChecker.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(UpdateChecker.KEY_RUN_TIMES, 2).commit();
        // Empty answers mean the service has no newer version.
        server().edit().clear().commit();
        // A connected network of TYPE_WIFI, the kind the check is due on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        ReflectionHelpers.setStaticField(BaiduMapApplication.class, "instance", null);
    }

    @Test
    public void noNewVersionSaysLatest() {
        activity = MapStart.launcher();

        Dialog checking = ShadowDialog.getLatestDialog();
        // The progress dialog shown during the check must already be dismissed when the launch
        // returns.
        assertTrue(checking instanceof ProgressDialog);
        assertFalse(checking.isShowing());
        assertEquals("您目前的版本已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newVersionShowsTheUpdateDialog() {
        // A size and HTML notes in the answers make the service report a newer version.
        server().edit().putInt("version_size", 1024).putString("version_html", "<p>新版本</p>").commit();

        activity = MapStart.launcher();

        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // isShown is true only if the view and all its ancestors are visible.
        assertTrue(update.findViewById(com.baidu.BaiduMap.R.id.direct_update).isShown());
    }

    /** What the update service stand-in answers from. */
    private static SharedPreferences server() {
        // Uses the SDK's app context, the same context under which the run count is stored.
        return MapSdk.getAppContext().getSharedPreferences("update_server", Context.MODE_PRIVATE);
    }
}

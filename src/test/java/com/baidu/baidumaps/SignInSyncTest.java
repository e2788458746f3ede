/*
 * Runs the account syncs the app starts by itself and checks their results: a sign-in the sync
 * engine has invalidated is dropped at start, the favourites sync once Wi-Fi is up and the
 * my-location card closes, and a signed-out account is signed in again on a later start. Each test
 * signs in through the SMS sign-in activity with signIn, then uses waitFor to poll the main looper
 * while the app's worker threads finish. tearDown undoes what the tests share through singletons
 * (the activity and map, the account, the synced favourites, the location client and the local
 * search server) so one test's account does not reach the next.
 */
package com.baidu.baidumaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.setting.page.SettingPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.account.AccountSyncEngine;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.sync.SyncEngine;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

import searchserver.LocalSearchServer;

/**
 * The account's syncs as the app runs them: at start an account the account server no longer
 * accepts is signed out; closing the my-location card syncs the favourites on Wi-Fi; after a
 * sign-out, a later start signs the last account in again when the cloud config enables it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInSyncTest {
    /**
     * Set by each test so tearDown can end whichever activity it started; it stays null if a test
     * fails before starting one, and MapStart.end then only destroys the shared map view.
     */
    private MapsActivity activity;

    @After
    public void tearDown() {
        MapStart.end(activity);
        // Signing out here means the isLoggedIn checks in the next test see only that test's own
        // sign-in.
        AccountManager2.getInstance().logout();
        FavoritePois.getPoiInstance().cleanAccountSyncData();
        // The favourites test starts the location client; it is stopped after every test so a
        // later start does not find it already running.
        LocationManager.getInstance().unInit();
        // Only the favourites test starts this server, but it is stopped after every test.
        LocalSearchServer.stop();
    }

    /** The user signs in on the app's sign-in page: phone, "get code", the code shown, "sign in". */
    public static void signIn(String phone) {
        // Builds the SDK's sign-in activity and runs it through setup, so its form is laid out and
        // can be tapped.
        SmsLoginActivity login = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        ViewGroup form = (ViewGroup) login.findViewById(R.id.sapi_webview);
        // The form's fields are found by position: the first EditText is the phone field, and the
        // four children after it are taken as the get-code button, the code field, the text
        // showing the code and the sign-in button, in that order.
        int i = 0;
        while (!(form.getChildAt(i) instanceof EditText)) {
            i++;
        }
        ((EditText) form.getChildAt(i)).setText(phone);
        form.getChildAt(i + 1).performClick();
        ((EditText) form.getChildAt(i + 2)).setText(((TextView) form.getChildAt(i + 3)).getText());
        form.getChildAt(i + 4).performClick();
        // Runs the callbacks the sign-in posts to the main thread before the check below.
        ShadowLooper.idleMainLooper();
        assertTrue(AccountManager2.getInstance().isLoggedIn());
    }

    /**
     * Polls up to 250 times, 20 ms apart (about five seconds), and idles the main looper between
     * polls so results that workers post back get handled. It returns quietly on timeout, so each
     * caller asserts the outcome itself afterwards.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked before the first sleep, so a condition that already holds
        // returns at once.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void anAccountTheServerNoLongerAcceptsIsSignedOutAtStart() throws Exception {
        // signIn runs here before any MapStart start, so the SDK is set up first, as start would
        // set it up.
        MapSdk.init(RuntimeEnvironment.getApplication());
        signIn("13900000001");
        // Marks the signed-in uid as no longer accepted, so the start-up account sync finds it
        // rejected.
        AccountSyncEngine.getInstance().invalidate(AccountManager2.getInstance().getUidOrEmpty());
        // the app syncs the account at most once in ten minutes
        ShadowSystemClock.advanceBy(Duration.ofHours(1));

        activity = MapStart.launcher();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AccountManager2.getInstance().isLoggedIn();
            }
        });

        // waitFor does not fail on timeout, so the sign-out is asserted here, along with the
        // stored bduss being removed from the account preferences.
        assertFalse(AccountManager2.getInstance().isLoggedIn());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).contains("bduss"));
    }

    @Test
    public void closingTheLocationCardSyncsTheFavouritesOnWifi() throws Exception {
        LocalSearchServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The favourites sync only on Wi-Fi, so an active, connected Wi-Fi network is reported
        // before the app starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        android.location.LocationManager lm =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled before launch so the location client, started below,
        // gets the simulated fix.
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        activity = MapStart.launcher();
        signIn("13900000002");
        FavSyncPoi poi = new FavSyncPoi();
        poi.poiId = "p1";
        FavoritePois.getPoiInstance().addFavPoiInfo("天安门", poi);

        // The location client starts after the app is up, as in MapStart.startLocated, and
        // receives one network fix (37 m accuracy) that the idle below delivers.
        LocationManager.getInstance().init(app);
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        fix.setAccuracy(37f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        // Sets the map's position state before the location button is tapped, so the tap opens the
        // my-location card that the back press then closes.
        MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
        ((BasePage) MapStart.topPage(activity)).getView().findViewById(R.id.location).performClick();
        ShadowLooper.idleMainLooper();
        activity.onBackPressed();
        // The auto-sync flag being cleared marks the end of the sync started by closing the card.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !GlobalConfig.getInstance().shouldAutoSyncPoi();
            }
        });

        // The favourite added before the sync is now marked as synced, and the sync engine holds
        // the signed-in account's bduss.
        assertEquals(FavSyncPoi.ACTION_SYNCED, FavoritePois.getPoiInstance().getFavPoiInfo("天安门").getActionType());
        assertEquals(AccountManager2.getInstance().getBdussOrEmpty(), SyncEngine.getInstance().getBduss());
        assertFalse(GlobalConfig.getInstance().shouldAutoSyncPoi());
    }

    @Test
    public void aLaterStartSignsTheLastAccountInAgainAfterSignOut() throws Exception {
        activity = MapStart.launcher();
        signIn("13900000003");
        // Kept so the account signed in again on the later start can be checked against it.
        String uid = AccountManager2.getInstance().getUidOrEmpty();

        // the sign-in page has closed: the map activity is in front again (its onResume)
        TaskManagerFactory.getTaskManager().attach(activity);
        // Opens the settings page, which holds the sign-out button.
        TaskManagerFactory.getTaskManager().navigateTo(activity, SettingPage.class.getName());
        View page = ((BasePage) MapStart.topPage(activity)).getView();
        page.findViewById(R.id.btn_logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirms the sign-out dialog with its positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sign-out is treated as done once its time is written to these preferences; the later
        // start reads that record to decide whether to sign the account in again.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getSharedPreferences("silenceData", 0)
                        .contains("logoutTime");
            }
        });
        assertFalse(AccountManager2.getInstance().isLoggedIn());

        // Ends the first activity and starts a fresh one, as a new launch from the home screen
        // would.
        MapStart.end(activity);
        activity = MapStart.launcher();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AccountManager2.getInstance().isLoggedIn();
            }
        });

        // The account signed in again must be the one that signed out, not merely some account.
        assertEquals(uid, AccountManager2.getInstance().getUidOrEmpty());
    }
}

/*
 * Starts a local search server, saves one user-added place, launches the main activity on
 * TrackMainPage and clicks share. The share dialog appears only after the server has made a link,
 * so the test polls for a showing dialog that contains a list. It then checks that the first share
 * item's URL starts with the server address followed by /s/.
 */
package com.baidu.baidumaps.track.page;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.track.controller.TrackDataManager;
import com.baidu.baidumaps.track.model.TrackData;
import com.baidu.baidumaps.track.model.TrackLocation;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.MapSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import searchserver.LocalSearchServer;

/** The footprint home map: sharing the footprints shown asks the server for a link and offers it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackMainPageTest {
    private MapsActivity activity;

    /**
     * Base address returned by LocalSearchServer.start; the shared URL must begin with it.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        server = LocalSearchServer.start();
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        LocalSearchServer.stop();
    }

    /**
     * Depth-first search of a view tree that returns the first ListView found, or null if there is
     * none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void shareOffersTheLinkTheServerMadeOfTheFootprints() throws InterruptedException {
        MapSdk.init(RuntimeEnvironment.getApplication());
        TrackLocation place = new TrackLocation();
        place.x = 12950000;
        place.y = 4830000;
        place.poiName = "咖啡馆";
        TrackDataManager.getInstance().saveTrack(place.toTrackItem(TrackData.TrackOrigin.USERADD), false);
        activity = MapStart.launcher();
        TaskManagerFactory.getTaskManager().navigateTo(activity, TrackMainPage.class.getName());
        // Idling for a second of looper time also runs posts delayed up to that long during
        // launch.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TrackMainPage page = (TrackMainPage) MapStart.topPage(activity);

        page.getView().findViewById(R.id.btn_share).performClick();
        Dialog share = null;
        // Up to 250 passes of 20 ms, about 5 seconds. A dialog with no list, or one no longer
        // showing, does not count, so a waiting dialog is passed over.
        for (int i = 0; i < 250 && share == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            Dialog latest = ShadowDialog.getLatestDialog();
            share = latest != null && latest.isShowing() && listIn(latest.getWindow().getDecorView()) != null
                    ? latest : null;
        }

        assertNotNull(share);
        SocialShareItem first = (SocialShareItem) listIn(share.getWindow().getDecorView()).getAdapter().getItem(0);
        // The URL is the failure message, so a mismatch shows what was offered.
        assertTrue(first.getUrl(), first.getUrl().startsWith(server + "/s/"));
    }
}

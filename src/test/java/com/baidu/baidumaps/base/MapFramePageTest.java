/*
 * Starts MapsActivity from the launcher through MapStart and drives the home map page by tapping
 * its views and pressing back, checking the result on the top of the page stack. Exit is detected
 * by registering an ExitSeen subscriber for FallbackEvent on the default EventBus; it is
 * unregistered in a finally block so it does not outlive the test. The voice test polls the main
 * looper while worker threads bring up the component platform and load the voice component.
 * tearDown ends the activity and the map through MapStart.end.
 */
package com.baidu.baidumaps.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.event.FallbackEvent;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.components.standin.StandInComPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.component2.ComInitiator;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home map page: once the map is up its controls are in place, the search box opens the
 * search page, and the menu's exit asks first and then ends the app. Coming back from another
 * page, the map's controls are there again. The voice button opens the voice component's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapFramePageTest {
    private MapsActivity activity;

    /**
     * Public, with a public onEvent, because this EventBus finds subscriber methods by that name;
     * it records each FallbackEvent it receives.
     */
    public static class ExitSeen {
        final List<FallbackEvent> events = new ArrayList<FallbackEvent>();

        public void onEvent(FallbackEvent event) {
            events.add(event);
        }
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
    }

    @Test
    public void searchBoxOpensSearchAndExitAsksFirst() {
        activity = MapStart.launcher();
        MapFramePage page = (MapFramePage) MapStart.topPage(activity);
        // The location button exists only once the map's first frame has built the home page's
        // controls.
        assertNotNull(page.getView().findViewById(R.id.location));

        page.getView().findViewById(R.id.tv_searchbox_home_text).performClick();
        assertTrue(MapStart.topPage(activity) instanceof PoiSearchPage);

        activity.onBackPressed();
        assertTrue(MapStart.topPage(activity) instanceof MapFramePage);

        ExitSeen seen = new ExitSeen();
        EventBus.getDefault().register(seen);
        try {
            // Menu item 0 is the exit item; it must open a confirmation dialog rather than leave
            // at once.
            shadowOf(activity).clickMenuItem(0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // Cancelling posts no FallbackEvent and leaves the activity running.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(seen.events.isEmpty());
            assertFalse(activity.isFinishing());

            shadowOf(activity).clickMenuItem(0);
            // Confirming the exit posts the FallbackEvent.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(seen.events.isEmpty());
        } finally {
            EventBus.getDefault().unregister(seen);
        }
    }

    @Test
    public void mapControlsComeBackAfterEachPage() {
        activity = MapStart.launcher();
        // Each of these buttons opens another page. After each round trip the home page must again
        // have its location and zoom controls, and exactly one child in the map layout stub, so
        // returning neither drops that view nor adds it a second time.
        int[] buttons = {R.id.tv_searchbox_home_text, R.id.to_personal, R.id.nearby};
        for (int button : buttons) {
            ((MapFramePage) MapStart.topPage(activity)).getView().findViewById(button).performClick();
            assertFalse(MapStart.topPage(activity) instanceof MapFramePage);
            activity.onBackPressed();
            View view = ((MapFramePage) MapStart.topPage(activity)).getView();
            assertNotNull(view.findViewById(R.id.location));
            assertNotNull(view.findViewById(R.id.zoom_in));
            assertEquals(1, ((ViewGroup) view.findViewById(R.id.map_layout_stub)).getChildCount());
        }
    }

    @Test
    public void voiceButtonOpensTheVoiceComponent() throws InterruptedException {
        activity = MapStart.launcher();
        View voice = ((MapFramePage) MapStart.topPage(activity)).getView()
                .findViewById(R.id.iv_searchbox_home_voice);

        // the user taps once the component platform is up
        for (int i = 0; i < 250 && !ComInitiator.getInstance().isReady(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        voice.performClick();
        // the built-in voice component (a stand-in here) shows its main page, once the platform
        // has loaded it
        for (int i = 0; i < 750 && !(MapStart.topPage(activity) instanceof StandInComPage); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        BasePage top = (BasePage) MapStart.topPage(activity);
        // The top page is used as the failure message, so a failure shows which page came up
        // instead.
        assertTrue(String.valueOf(top), top instanceof StandInComPage);
        String text = ((TextView) top.getView()).getText().toString();
        // The page's text must begin with the component id and the target page that the voice
        // button asked for.
        assertTrue(text, text.startsWith("组件: map.android.baidu.voice\n目标: voice_main\n"));
    }
}

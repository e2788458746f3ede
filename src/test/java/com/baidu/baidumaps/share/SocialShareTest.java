package com.baidu.baidumaps.share;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.view.SocialShareSelectActivity;
import com.baidu.platform.comapi.MapSdk;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a text hands it to another app through the share screen, and the caller hears the
 * outcome under its share id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SocialShareTest {
    public static class Outcomes {
        final List<ShareCallbackEvent> events = new ArrayList<ShareCallbackEvent>();

        public void onEvent(ShareCallbackEvent event) {
            events.add(event);
        }
    }

    private final Outcomes outcomes = new Outcomes();

    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(outcomes);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(outcomes);
    }

    @Test
    public void directShareSendsTextAndReportsSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SocialShareManager manager = new SocialShareManager();
        manager.setEventId(7L);

        manager.shareDirectly(app, new IntentShareItem("Meet at the east gate"));

        Intent toShareScreen = shadowOf(app).getNextStartedActivity();
        assertEquals("baidumaps.intent.action.SOCIAL_SHARE", toShareScreen.getAction());
        SocialShareSelectActivity screen = Robolectric
                .buildActivity(SocialShareSelectActivity.class, toShareScreen).setup().get();
        // the picture is looked for off the main thread, the app is then started on it
        for (int i = 0; i < 100 && outcomes.events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertNotNull(sent);
        Intent send = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Meet at the east gate", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, outcomes.events.size());
        assertEquals(7L, outcomes.events.get(0).getEventId());
        assertEquals(0, outcomes.events.get(0).getResult());
    }
}

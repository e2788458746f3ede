package com.baidu.baidumaps.share;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.util.ParamsShareHelper;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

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
    private static MapsActivity activity;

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
        MapStart.end(activity);
        activity = null;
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

    @Test
    public void chooserOffersEachSharingAppAndSharesToThePickedOne() {
        activity = MapStart.launcher();
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "org.example.notes";
        notes.activityInfo.name = "org.example.notes.Share";
        notes.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        notes.activityInfo.applicationInfo.packageName = "org.example.notes";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), notes);

        // a web page asks to share without naming the target
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", "East gate");
        params.put("text", "Meet at the east gate");
        ParamsShareHelper.share(params, null, activity, 9L);

        ListView rows = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // WeChat friend, WeChat timeline, Weibo and the notes app; no SMS app is set, so no SMS row
        assertEquals(4, rows.getAdapter().getCount());
        rows.performItemClick(null, 3, 3);

        Intent toShareScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals("baidumaps.intent.action.SOCIAL_SHARE", toShareScreen.getAction());
        assertEquals(9L, toShareScreen.getLongExtra("intent_share_id_key", 0));
        ArrayList<SocialShareItem> items = toShareScreen.getParcelableArrayListExtra("intent_share_list_key");
        assertEquals(new ComponentName("org.example.notes", "org.example.notes.Share"),
                ((IntentShareItem) items.get(0)).getComponent());
    }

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
}

/*
 * Exercises sharing end to end under Robolectric. SocialShareManager, IntentShareUtil and
 * ParamsShareHelper start the share screen SocialShareSelectActivity by intent, the test builds
 * that activity from the captured intent, and the screen then starts the target app's send intent.
 * Outcomes arrive as ShareCallbackEvent posts on the default EventBus and are collected by an
 * Outcomes instance registered around each test. Background work is awaited by capped loops that
 * sleep briefly and idle the main looper. Packages and resolve infos faked on the shadow package
 * manager decide which targets exist.
 */
package com.baidu.baidumaps.share;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.BaiduMap.wxapi.WXEntryActivity;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.social.util.IntentShareUtil;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a text hands it to another app through the share screen, and the caller hears the
 * outcome under its share id; shares waiting for WeChat each hear WeChat's answer to them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SocialShareTest {
    /**
     * Set by tests that launch the map activity, and cleared in tearDown after the activity is
     * ended.
     */
    private static MapsActivity activity;

    /**
     * EventBus subscriber that records each ShareCallbackEvent in arrival order, so tests can
     * check both the count and the order.
     */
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
        // Registered per test and unregistered in tearDown, so the list only gathers events while
        // this test runs.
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
        // The event id is what the outcome event carries back, checked as 7 below.
        manager.setEventId(7L);

        manager.shareDirectly(app, new IntentShareItem("Meet at the east gate"));

        // Robolectric records started activities without launching them, so the intent is read
        // back and the screen is built from it by hand.
        Intent toShareScreen = shadowOf(app).getNextStartedActivity();
        assertEquals("baidumaps.intent.action.SOCIAL_SHARE", toShareScreen.getAction());
        SocialShareSelectActivity screen = Robolectric
                .buildActivity(SocialShareSelectActivity.class, toShareScreen).setup().get();
        // the picture is looked for off the main thread, the app is then started on it
        for (int i = 0; i < 100 && outcomes.events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The started intent carries the actual send intent under EXTRA_INTENT, so it is unpacked
        // before the action and text are checked.
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertNotNull(sent);
        Intent send = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Meet at the east gate", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, outcomes.events.size());
        assertEquals(7L, outcomes.events.get(0).getEventId());
        // Exactly one outcome, under share id 7, with result 0 for the successful send.
        assertEquals(0, outcomes.events.get(0).getResult());
    }

    @Test
    public void pictureSentToAnotherAppIsOneItMayRead() throws Exception {
        // Launching the map activity gives the share a real Activity to start from and a cache
        // folder to write into.
        activity = MapStart.launcher();
        // a picture the share screen's loader keeps in this app's private cache folder
        File picture = new File(activity.getCacheDir(), "share/share_5.jpg");
        picture.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(picture);
        // A small 40 by 30 JPEG gives the file a real, non-zero size for the provider's SIZE
        // column to match.
        Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        // The test expects share to report true for this item and picture.
        assertTrue(IntentShareUtil.share(new IntentShareItem("Meet at the east gate"),
                picture.getAbsolutePath(), activity));

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // the other app reads it through a link this app grants it, not through the file itself
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the content URI through this app's resolver checks that the link points at this
        // very file: its SIZE column must equal the file's byte length.
        Cursor link = activity.getContentResolver().query(stream, null, null, null, null);
        assertTrue(link.moveToFirst());
        assertEquals(picture.length(), link.getLong(link.getColumnIndex(OpenableColumns.SIZE)));
        link.close();
    }

    @Test
    public void chooserOffersEachSharingAppAndSharesToThePickedOne() {
        activity = MapStart.launcher();
        // A fake activity for ACTION_SEND of text/plain, registered so the package manager lists
        // it as a share target.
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

        // The chooser is a dialog, so its list is found by walking the dialog's view tree.
        ListView rows = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // WeChat friend, WeChat timeline, Weibo and the notes app; no SMS app is set, so no SMS row
        assertEquals(4, rows.getAdapter().getCount());
        // Position 3 is the fourth row, which is the notes app after the three rows listed above.
        rows.performItemClick(null, 3, 3);

        Intent toShareScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals("baidumaps.intent.action.SOCIAL_SHARE", toShareScreen.getAction());
        // The share id 9 given to ParamsShareHelper travels in the share screen's intent, and the
        // picked app's component becomes the first share item.
        assertEquals(9L, toShareScreen.getLongExtra("intent_share_id_key", 0));
        ArrayList<SocialShareItem> items = toShareScreen.getParcelableArrayListExtra("intent_share_list_key");
        assertEquals(new ComponentName("org.example.notes", "org.example.notes.Share"),
                ((IntentShareItem) items.get(0)).getComponent());
    }

    @Test
    public void eachShareHearsItsOwnOutcome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installing a package named com.tencent.mm and setting a default SMS package make both
        // the WeChat and SMS targets available.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("org.example.sms");
        activity = MapStart.launcher();

        // a web page shares by SMS (20), then to a WeChat friend (21) and the timeline (22)
        openShareScreen(20L, "sms");
        // The SMS share reports without any answer from another app, so one outcome is awaited
        // before the WeChat shares begin.
        waitForOutcomes(1);
        assertEquals(20L, outcomes.events.get(0).getEventId());
        assertEquals(0, outcomes.events.get(0).getResult());
        String toFriend = openShareScreen(21L, "friend");
        String toTimeline = openShareScreen(22L, "timeline");
        // Both WeChat shares are still waiting, so nothing beyond the SMS outcome has arrived.
        assertEquals(1, outcomes.events.size());

        // WeChat answers the timeline share first, then the user cancels the friend share;
        // an answer to no share of this app changes nothing
        answerFromWeChat(toTimeline, 0);
        answerFromWeChat("unknown", 0);
        answerFromWeChat(toFriend, -2);
        // Outcomes follow the order of WeChat's answers, not the order the shares were made. Share
        // 22 gets result 0, share 21's WeChat code -2 becomes result 1, and the unknown
        // transaction adds no event.
        assertEquals(3, outcomes.events.size());
        assertEquals(22L, outcomes.events.get(1).getEventId());
        assertEquals(0, outcomes.events.get(1).getResult());
        assertEquals(21L, outcomes.events.get(2).getEventId());
        assertEquals(1, outcomes.events.get(2).getResult());
    }

    @Test
    public void pictureOfThePageGoesWithTheLink() throws Exception {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        activity = MapStart.launcher();
        // A laid-out 120 by 80 view gives the page a size, so a picture of it can be taken for
        // imageSource screen.
        View page = new View(activity);
        page.layout(0, 0, 120, 80);

        // a web page shares its link to Weibo with a picture of itself
        Map<String, String> params = new HashMap<String, String>();
        params.put("text", "Meet at the east gate");
        params.put("url", "http://example.com/gate");
        params.put("imageSource", "screen");
        params.put("src", "sina");
        ParamsShareHelper.share(params, page, activity, 23L);
        // The share screen has to be built from the started intent before it starts the Weibo
        // send.
        Robolectric.buildActivity(SocialShareSelectActivity.class,
                nextStarted("baidumaps.intent.action.SOCIAL_SHARE")).setup();

        Intent toWeibo = nextStarted(Intent.ACTION_SEND);
        // The text and the url are joined with one space into the send text.
        assertEquals("Meet at the east gate http://example.com/gate",
                toWeibo.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", toWeibo.getType());
        assertNotNull(toWeibo.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Opens the share screen a web page asks for; returns WeChat's transaction, if it went there. */
    private String openShareScreen(long id, String target) throws InterruptedException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", "East gate");
        params.put("text", "Meet at the east gate");
        params.put("url", "http://example.com/gate");
        // src picks the target, which in this test is sms, friend or timeline.
        params.put("src", target);
        ParamsShareHelper.share(params, null, activity, id);
        // The screen is built, set up and then paused before its send intent is read.
        Robolectric.buildActivity(SocialShareSelectActivity.class,
                nextStarted("baidumaps.intent.action.SOCIAL_SHARE")).setup().pause();
        // For SMS, null is returned without reading a send intent. For the WeChat targets, the
        // send intent's transaction extra is returned so answerFromWeChat can echo it back.
        Intent toWeChat = "sms".equals(target) ? null : nextStarted(Intent.ACTION_SEND);
        return toWeChat == null ? null : toWeChat.getStringExtra("_wxapi_basereq_transaction");
    }

    /** The next activity started with action, waiting for it a little. */
    private static Intent nextStarted(String action) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Tries up to 100 times. A started intent with another action is dropped and the next one
        // is read without waiting, while an empty queue sleeps 20 ms and idles the main looper.
        // Returns null if the action never shows up.
        for (int i = 0; i < 100; i++) {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && action.equals(started.getAction())) {
                return started;
            }
            if (started == null) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return null;
    }

    private void waitForOutcomes(int count) throws InterruptedException {
        // Stops once count events are in, or after about 100 times 20 ms, which is 2 seconds.
        for (int i = 0; i < 100 && outcomes.events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds the reply WeChat would deliver to WXEntryActivity, with the request's transaction and
     * an error code, then lets the activity handle it on the main looper.
     */
    private static void answerFromWeChat(String transaction, int errorCode) {
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        answer.putExtra("_wxapi_command_type", 2);
        answer.putExtra("_wxapi_baseresp_errcode", errorCode);
        answer.putExtra("_wxapi_baseresp_transaction", transaction);
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first ListView in child order; returns null when the tree holds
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
}

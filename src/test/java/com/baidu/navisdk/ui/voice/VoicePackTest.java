package com.baidu.navisdk.ui.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.baidumaps.route.RouteStart.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.BaiduMap.R;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidunavis.control.NavInitController;
import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.baidunavis.ui.BNVoiceMainActivity;
import com.baidu.baidunavis.ui.BNVoiceRecordActivity;
import com.baidu.baidunavis.ui.BNVoiceRecordListActivity;
import com.baidu.baidunavis.ui.BNVoiceSquareActivity;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.navisdk.ui.voice.controller.VoiceDownloadStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * Voice packs from another app's link: the pack of the link downloads with its progress and then
 * is a voice to choose; the user's voice recorded on the record page is in the record list; the
 * voice square, from the launcher's offline downloads, opens the voice page and the record list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoicePackTest {
    /**
     * Kept so tearDown can end the maps activity; both openLink and the launcher test set it.
     */
    private MapsActivity activity;

    @After
    public void tearDown() {
        NavInitController.getInstance().uninitEngine();
        MapStart.end(activity);
    }

    private BNVoiceMainActivity openLink(String ypid) throws InterruptedException {
        // ypid picks the pack: the download test expects pack2 to exist, and the other test
        // expects nosuch not to.
        activity = MapStart.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("bdapp://map/tts?action=download&ypid=" + ypid)));
        Intent started = null;
        // Up to 100 rounds of 20 ms, about two seconds. getNextStartedActivity removes the intent
        // it returns, so the loop checks it each round until one appears.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(started);
        // Built from the intent the maps activity started, so the page gets that same intent.
        return Robolectric.buildActivity(BNVoiceMainActivity.class, started).setup().get();
    }

    @Test
    public void theLinksPackDownloadsAndCanBeChosen() throws Exception {
        BNVoiceMainActivity page = openLink("pack2");
        // 400 ms in, the test expects 40 percent both in VoiceDownloadStatus and in the row's
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(40, VoiceDownloadStatus.getInstance().getProgress("pack2"));
        assertNotNull(withText(page.getWindow().getDecorView(), "四川话男声  下载中 40%"));

        // One more second, 1.4 s in all, and the pack is complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(100, VoiceDownloadStatus.getInstance().getProgress("pack2"));
        File pack = new File(BaseTTSPlayer.getInstance().getDataPath(), "voice/pack2/pack2.dat");
        // 5 * 4096 = 20480 bytes is the size the finished pack file must have.
        assertEquals(5 * 4096, pack.length());
        withText(page.getWindow().getDecorView(), "四川话男声").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the voice makes the pack's folder, voice/pack2 under the data path, the current
        // TTS voice path.
        assertEquals(pack.getParent(), BaseTTSPlayer.getInstance().getCurrentTTSVoiceDataPath());
    }

    @Test
    public void anUnknownPackIsToldAndARecordingIsListed() throws Exception {
        BNVoiceMainActivity page = openLink("nosuch");
        // An unknown ypid still opens the voice page, and a toast says the pack was not found.
        assertEquals("没有找到该语音包", ShadowToast.getTextOfLatestToast());

        withText(page.getWindow().getDecorView(), "录制语音").performClick();
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(BNVoiceRecordListActivity.class.getName(), list.getComponent().getClassName());
        ActivityController<BNVoiceRecordListActivity> recordList =
                Robolectric.buildActivity(BNVoiceRecordListActivity.class, list).setup();
        View listView = recordList.get().getWindow().getDecorView();
        // A null from withText here means the list has no "标准女声" row before any recording.
        assertTrue(withText(listView, "标准女声") == null);

        withText(listView, "录制新语音").performClick();
        Intent record = shadowOf(recordList.get()).getNextStartedActivity();
        // The list is paused before the record page comes up, as Android does when one activity
        // starts over another.
        recordList.pause();
        ActivityController<BNVoiceRecordActivity> recordPage =
                Robolectric.buildActivity(BNVoiceRecordActivity.class, record).setup();
        withText(recordPage.get().getWindow().getDecorView(), "开始录音").performClick();
        withText(recordPage.get().getWindow().getDecorView(), "停止录音").performClick();
        // Stopping the recording finishes the record page by itself.
        assertTrue(recordPage.get().isFinishing());
        // The return follows Android's order: the record page pauses, the list resumes, then the
        // record page stops and is destroyed. The list's resume comes before the check that the
        // new recording is listed.
        recordPage.pause();
        recordList.resume();
        recordPage.stop().destroy();

        // Exactly one file is saved in the record folder, and the list shows a row with its file
        // name.
        File[] saved = new File(BaseTTSPlayer.getInstance().getDataPath(), "record").listFiles();
        assertEquals(1, saved.length);
        assertNotNull(withText(listView, saved[0].getName()));
        // each page's buttons still go to its own page's listener
        withText(listView, "录制新语音").performClick();
        assertEquals(BNVoiceRecordActivity.class.getName(),
                shadowOf(recordList.get()).getNextStartedActivity().getComponent().getClassName());
        withText(page.getWindow().getDecorView(), "录制语音").performClick();
        assertEquals(BNVoiceRecordListActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSquareFromTheLauncherOpensTheVoicePageAndTheRecordList() {
        activity = MapStart.launcher();
        ((BasePage) MapStart.topPage(activity)).getView().findViewById(R.id.to_personal).performClick();
        tapEntry(0, 1); // 离线下载
        tapEntry(1, 1); // 导航语音
        // The second tap starts the voice square as an activity, checked by its class name.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BNVoiceSquareActivity.class.getName(), started.getComponent().getClassName());
        BNVoiceSquareActivity square = Robolectric.buildActivity(BNVoiceSquareActivity.class, started).setup().get();

        // Both entries of the square start activities; each intent is read back with
        // getNextStartedActivity and checked by class name.
        withText(square.getWindow().getDecorView(), "导航语音").performClick();
        assertEquals(BNVoiceMainActivity.class.getName(),
                shadowOf(square).getNextStartedActivity().getComponent().getClassName());
        withText(square.getWindow().getDecorView(), "录制语音").performClick();
        assertEquals(BNVoiceRecordListActivity.class.getName(),
                shadowOf(square).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the entry of the top page's list at the group and child. */
    private void tapEntry(int group, int child) {
        // Drained first so the top page is the one the previous click led to.
        ShadowLooper.idleMainLooper();
        ExpandableListView list = (ExpandableListView) ((BasePage) MapStart.topPage(activity)).getView()
                .findViewById(R.id.el_list);
        // performItemClick takes a flat position, so the packed group and child position is
        // converted first. The flat position counts the visible rows above, so it depends on which
        // groups are expanded.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        // Drained again so the click's posted work, such as starting a page, has run before the
        // caller looks.
        ShadowLooper.idleMainLooper();
    }
}

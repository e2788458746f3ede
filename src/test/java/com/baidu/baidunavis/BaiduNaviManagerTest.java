package com.baidu.baidunavis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.baidu.baidunavis.control.NavInitController;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.ui.BNVoiceMainActivity;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The navigation API the other pages call, over the navigation engine's stand-in: the engine's
 * libraries load, engine init succeeds, and a voice pack action opens its page once the engine is up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiduNaviManagerTest {
    private boolean mFailed;
    private boolean mSucceeded;

    @After
    public void tearDown() {
        NavInitController.getInstance().uninitEngine();
    }

    @Test
    public void engineInitSucceedsOverTheStandInEngine() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(BaiduNaviManager.isNaviSoLoadSuccess());

        BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
            public void engineInitStart() {
            }

            public void engineInitSuccess() {
                mSucceeded = true;
            }

            public void engineInitFail() {
                mFailed = true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(mSucceeded);
        assertFalse(mFailed);
        assertTrue(BaiduNaviManager.sIsBaseEngineInitialized);
    }

    @Test
    public void aVoicePackDownloadOpensTheVoicePageOnceTheEngineIsUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NavCommonFuncModel.getInstance().setActivity(activity);
        Bundle data = new Bundle();
        data.putString("action", "download");

        assertTrue(BaiduNaviManager.getInstance().ttsAction(data));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BNVoiceMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

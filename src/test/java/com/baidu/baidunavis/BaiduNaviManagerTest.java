package com.baidu.baidunavis;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The navigation API the other pages call: without the navigation engine's native libraries
 * nothing starts, and engine init reports failure at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiduNaviManagerTest {
    private boolean mStarted;
    private boolean mFailed;
    private boolean mSucceeded;

    @Test
    public void engineInitFailsAtOnceWithoutTheNativeLibraries() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(BaiduNaviManager.isNaviSoLoadSuccess());

        BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
            public void engineInitStart() {
                mStarted = true;
            }

            public void engineInitSuccess() {
                mSucceeded = true;
            }

            public void engineInitFail() {
                mFailed = true;
            }
        });

        assertTrue(mFailed);
        assertFalse(mStarted || mSucceeded);
        assertFalse(BaiduNaviManager.sIsBaseEngineInitialized);
    }

    @Test
    public void aVoicePackActionOpensNoPageWithoutTheNativeLibraries() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NavCommonFuncModel.getInstance().setActivity(activity);
        Bundle data = new Bundle();
        data.putString("action", "download");

        assertFalse(BaiduNaviManager.getInstance().ttsAction(data));
        assertTrue(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity() == null);
    }
}

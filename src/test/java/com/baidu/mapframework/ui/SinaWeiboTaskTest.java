/*
 * Runs the Weibo share activity while an empty access token is saved, clicks share, and waits
 * until the activity is finishing. The test expects RESULT_OK as the activity result and
 * STATUS_FAILURE under EXTRA_EXIT_CODE, and it expects the stored token to be cleared, so that
 * AccessTokenKeeper reads null. MapSdk.init runs before the activity is built.
 */
package com.baidu.mapframework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Sharing to Weibo without the user's authorization: the share ends as failed and the refused
 * authorization is forgotten.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SinaWeiboTaskTest {

    @Test
    public void unauthorizedShareFailsAndForgetsTheAuthorization() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MapSdk.init(app);
        // a refused authorization saved earlier
        app.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).edit()
                .putString("access_token", "").apply();
        // The share text travels inside a nested Bundle stored under EXTRA_WEIBO_DATA, not as a
        // direct extra.
        Bundle data = new Bundle();
        data.putString(SinaWeiboTask.EXTRA_CONTENT, "我在这里");
        Intent intent = new Intent(app, SinaWeiboTask.class).putExtra(SinaWeiboTask.EXTRA_WEIBO_DATA, data);
        SinaWeiboTask task = Robolectric.buildActivity(SinaWeiboTask.class, intent).setup().get();

        task.findViewById(R.id.share).performClick();
        // Polls up to 100 rounds of 20 ms, about 2 seconds, and idles the main looper so the
        // share's posted work can run, until finish() has been called.
        for (int i = 0; i < 100 && !task.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(task.isFinishing());
        // A failed share still ends with RESULT_OK; the failure shows only in the exit code extra,
        // whose default of -1 would mean the extra was absent.
        assertEquals(Activity.RESULT_OK, shadowOf(task).getResultCode());
        assertEquals(SinaWeiboTask.ShareStatus.STATUS_FAILURE,
                shadowOf(task).getResultIntent().getIntExtra(SinaWeiboTask.EXTRA_EXIT_CODE, -1));
        assertNull(com.weibo.sdk.android.keep.AccessTokenKeeper.readAccessToken(app));
    }
}

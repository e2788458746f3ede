package com.baidu.baidumaps.common.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import com.baidu.baidumaps.MapStart;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Asking for an app update shows the check in progress; when the update service finds no newer
 * version, the check closes and the user is told the version is the latest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateManagerTest {

    @Test
    public void checkWithoutNewVersionSaysLatest() {
        MapStart.launcher();

        EventBus.getDefault().post(new UpgradeEvent());
        ShadowLooper.idleMainLooper();
        Dialog checking = ShadowDialog.getLatestDialog();
        assertTrue(checking.isShowing());

        // the update service's answer: check done, nothing to download
        UpdateModel.getInstance().onResult(0, 2004, 0);
        ShadowLooper.idleMainLooper();

        assertFalse(checking.isShowing());
        assertEquals("您目前的版本已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}

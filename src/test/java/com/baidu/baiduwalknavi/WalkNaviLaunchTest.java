package com.baidu.baiduwalknavi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import com.baidu.baiduwalknavi.param.EntryParam;
import com.baidu.baiduwalknavi.param.NaviParamFactory;
import com.baidu.baiduwalknavi.ui.WBNaviDeclareDialog;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.walknavi.WNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Walk navigation: the first one asks the user to accept the declaration before anything starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalkNaviLaunchTest {
    @Test
    public void theFirstWalkNavigationWaitsForTheDeclaration() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EntryParam param = NaviParamFactory.createEntryParam();
        param.setStart(12958000, 4825000, 131);
        param.setEnds(new int[] {12959000}, new int[] {4826000}, new int[] {131});

        WalkNaviLauncher2.launch(activity, param);

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof WBNaviDeclareDialog);
        assertTrue(WNavigator.getInstance().isWNaviFirstUse());
        assertFalse(WNavigator.getInstance().isRunning());
    }
}

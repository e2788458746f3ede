/*
 * Hosts BNVoice's voice record list, page 2, in the activity: BNVoice builds the view and reports
 * through mJumpListener. A jump to page 3 starts BNVoiceRecordActivity with the jump's bundle, a
 * back request goes to the activity's own back handling, and each user behaviour label is sent as
 * navigation statistics. Lifecycle and new intents are forwarded to BNVoice with page number 2,
 * but only once onCreate got past the jar check, which bCreated records.
 */
package com.baidu.baidunavis.wrapper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.ui.BNVoiceRecordActivity;
import com.baidu.baidunavis.ui.BNVoiceRecordListActivity;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.util.jar.JarUtils;

/** Forwards the voice record list page (page 2) to BNVoice; page 3 opens the record page. */
public class BNVoiceRecordListAcitivityWrapper {
    private final BNVoiceRecordListActivity mActivity;
    private boolean bCreated = false;

    private final BNVoice.OnVoicePageJumpListener mJumpListener = new BNVoice.OnVoicePageJumpListener() {
        @Override
        public void onPageJump(int oldPage, int newPage, Bundle bundle) {
            // Jumps to any other page are ignored here.
            if (newPage == 3) {
                Intent intent = new Intent(mActivity, BNVoiceRecordActivity.class);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                mActivity.startActivity(intent);
            }
        }

        @Override
        public void onBack(Bundle bundle) {
            mActivity.onBackPressed();
        }

        @Override
        public void onVoiceUserBehaviour(String label) {
            // The statistics carry the route plan's current start and end nodes and the voice
            // entry of the common controller, whatever route they belong to.
            BaiduNaviManager.getInstance().sendNaviStatistics(NavRoutePlanModel.getInstance().getStartRouteNode(),
                    NavRoutePlanModel.getInstance().getEndRouteNode(), label,
                    NavCommonFuncController.getInstance().getVoiceEnter());
        }
    };

    public BNVoiceRecordListAcitivityWrapper(BNVoiceRecordListActivity activity) {
        mActivity = activity;
    }

    public void onCreate(Bundle bundle) {
        if (!JarUtils.getAsJar()) {
            mActivity.finish();
            return;
        }
        // The intent's extras go to BNVoice as the page's start values.
        View view = BNVoice.getInstance().initView(mActivity, mJumpListener, mActivity.getIntent().getExtras(), 2);
        // A null view leaves the content unset, yet bCreated is still set below, so the forwards
        // still run.
        if (view != null) {
            mActivity.setContentView(view);
        }
        bCreated = true;
    }

    public void onResume() {
        if (bCreated) {
            BNVoice.getInstance().onResume(2);
        }
    }

    public void onPause() {
        if (bCreated) {
            BNVoice.getInstance().onPause();
        }
    }

    /**
     * The new bundle updates page 2's values without building the view again.
     */
    public void onNewIntent(Bundle bundle) {
        if (bCreated) {
            BNVoice.getInstance().updateValues(bundle, 2);
        }
    }

    /**
     * Unlike the forwards above, this has no bCreated check, and newConfig must not be null.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        BNVoice.getInstance().onUpdateOrientation(newConfig.orientation);
    }

    public boolean onBackPressed() {
        // BNVoice's answer goes back to the caller as it is, also without a bCreated check.
        return BNVoice.getInstance().onBackPressed();
    }

    public void onDestroy() {
        if (bCreated) {
            BNVoice.getInstance().onDestory();
        }
    }
}

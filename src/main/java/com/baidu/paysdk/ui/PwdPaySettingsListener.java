/*
 * Click handler for the no-network dialog that closes it, opens the system settings screen with
 * request code 0, and shows the content layout again.
 */
package com.baidu.paysdk.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;

class PwdPaySettingsListener implements View.OnClickListener {
    final PwdPayActivity activity;

    PwdPaySettingsListener(final PwdPayActivity act) {
        activity=act;
    }

    @Override
    public void onClick(View arg0) {
        GlobalUtils.safeDismissDialog(activity, PayBaseActivity.DIALOG_NO_NETWORK);
        // If no activity can handle the settings intent the start call throws; the error is
        // logged, and the layout is still shown.
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            activity.startActivityForResult(intent, 0);
        } catch (Exception e) {
            LogUtil.e("PwdPayActivity",
                    "onPrepareDialog. DIALOG_NO_NETWORK. onClick", e);
        }
        activity.contentLayout.setVisibility(View.VISIBLE);
    }
}

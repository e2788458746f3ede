/*
 * Click handler on the transfer home page. It hides the drop-down view, resets the arrow image,
 * and then lets the activity run handleCollapse.
 */
package com.baidu.transfer;

import android.view.View;

import com.baidu.wallet.core.utils.ResUtils;

class CollapseClickListener implements View.OnClickListener {

    final TransferHomePageActivity activity;

    CollapseClickListener(TransferHomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // When dropDownView is null, the view reset is skipped but handleCollapse still runs.
        if(activity.dropDownView != null){
            activity.dropDownView.setVisibility(View.GONE);
            activity.arrowImage.setImageResource(ResUtils.drawable(activity.mAct, "wallet_base_arrow"));
        }

        activity.handleCollapse();
    }
}

/*
 * Handles a tap on a bank row by looking up the bank at that position. Rows with no bank or not
 * enabled are ignored. Otherwise the bank becomes the selected one, the auto-refresh cycle
 * restarts and the list collapses.
 */
package com.baidu.scancode.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.scancode.datamodel.ScanCodeBankInfo;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * 选择银行点击事件。
 *
 */
class BankItemClickListener implements AdapterView.OnItemClickListener {

    final ShowCodeActivity activity;

    BankItemClickListener(ShowCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        ScanCodeBankInfo bankInfo = activity.bankAdapter
                .getBankInfo(position);
        if (bankInfo == null) {
            return;
        }
        // The check ignores case, and a null or any other value fails it, so only "1" lets a bank
        // be chosen.
        if (!"1".equalsIgnoreCase(bankInfo.enabled)) {
            return;
        }
        activity.selectedBank = bankInfo;
        activity.selectBank(activity.selectedBank);
        // 选银行后，立即刷新二维码并重新开始自动刷新计时。
        activity.handler.removeCallbacks(activity.autoRefreshRunnable);
        activity.refresh(ShowCodeActivity.FreshType.AUTO_REFRESH);
        activity.handler.postDelayed(activity.autoRefreshRunnable, activity.refreshInterval);
        // The base arrow image is restored in the same step that hides the list.
        activity.arrowView.setImageResource(ResUtils.drawable(
                activity.mAct, "scancode_wallet_base_arrow"));
        activity.bankListView.setVisibility(View.GONE);
    }
}

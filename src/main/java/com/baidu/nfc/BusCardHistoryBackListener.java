/*
 * Back button on the transaction history screen, driven by loadState. A value of 2 calls
 * loadOrders(true), 1 calls reload(true), and any other value finishes the activity.
 */
package com.baidu.nfc;

import android.view.View;

class BusCardHistoryBackListener implements View.OnClickListener {
    final BusCardTransactionHostoryActivity activity;

    BusCardHistoryBackListener(BusCardTransactionHostoryActivity busCardTransactionHostoryActivity) {
        this.activity = busCardTransactionHostoryActivity;
    }

    public void onClick(View view) {
        if (this.activity.loadState == 2) {
            this.activity.loadOrders(true);
        } else if (this.activity.loadState == 1) {
            this.activity.reload(true);
        } else {
            this.activity.finish();
        }
    }
}

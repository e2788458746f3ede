/*
 * Shows the order passed in the intent (number, amount, time and status message). When a service
 * phone comes with it, a button opens the dialer with that number.
 */
package com.baidu.nfc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.nfc.datamodel.BusCardOrderQueryIndexResponse;

/**
 * One charge order, with the service phone to call about it.
 */
public class BusCardTransactionDetailActivity extends NfcBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusCardOrderQueryIndexResponse.Order order = (BusCardOrderQueryIndexResponse.Order) getIntent().getSerializableExtra("buscard_charge_order_key");
        // Without an order, only the phone button appears, and only if a phone was passed.
        if (order != null) {
            addText(order.orderNo);
            addText(order.orderAmount);
            addText(order.createTime);
            addText(order.orderStatusMsg);
        }
        final String phone = getIntent().getStringExtra("buscard_charge_servicephone_key");
        if (!TextUtils.isEmpty(phone)) {
            addButton(phone).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // ACTION_DIAL only fills in the dialer, so no call permission is needed.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
            });
        }
    }
}

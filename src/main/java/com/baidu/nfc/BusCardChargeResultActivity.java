package com.baidu.nfc;

import android.os.Bundle;
import android.view.View;

import com.baidu.nfc.datamodel.BusCardAgainGetOrderResponse;

/**
 * The charge is on the card: shows the order, and leads to the card's history.
 */
public class BusCardChargeResultActivity extends NfcBaseActivity {
    static final String EXTRA_RESULT = "buscard_charge_result_key";
    BusCardAgainGetOrderResponse orderResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderResponse = (BusCardAgainGetOrderResponse) getIntent().getSerializableExtra(EXTRA_RESULT);
        if (orderResponse != null && orderResponse.billOrderInfoDto != null) {
            addText(orderResponse.billOrderInfoDto.orderNo + " " + orderResponse.billOrderInfoDto.orderAmount);
        }
        addButton(label("history")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new BusCardChargeResultRunnable(BusCardChargeResultActivity.this).run();
            }
        });
        addButton(label("done")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                postEvent(EV_GOTO_FIRST, "");
                finish();
            }
        });
    }
}

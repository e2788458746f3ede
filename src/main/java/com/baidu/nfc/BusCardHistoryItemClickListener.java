/*
 * Opens the detail screen for a tapped history row. It takes the order at the clicked position
 * from the activity's order adapter and passes it along with the service phone number, FAQ and
 * feedback values from the activity's serviceInfo.
 */
package com.baidu.nfc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.nfc.datamodel.BusCardOrderQueryIndexResponse;

class BusCardHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final BusCardTransactionHostoryActivity activity;

    BusCardHistoryItemClickListener(BusCardTransactionHostoryActivity busCardTransactionHostoryActivity) {
        this.activity = busCardTransactionHostoryActivity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BusCardOrderQueryIndexResponse.Order order = this.activity.orderAdapter.getOrder(position);
        Intent intent = new Intent();
        // putExtra accepts the order object only because its type is Serializable or Parcelable.
        intent.putExtra("buscard_charge_order_key", order);
        // serviceInfo must be set before any row is clicked, since all three service extras are
        // read from it.
        intent.putExtra("buscard_charge_servicephone_key", this.activity.serviceInfo.servicePhoneNo);
        intent.putExtra("buscard_charge_faq_key", this.activity.serviceInfo.faq);
        intent.putExtra("buscard_charge_feed_key", this.activity.serviceInfo.feed);
        intent.setClass(this.activity.context, BusCardTransactionDetailActivity.class);
        this.activity.startActivity(intent);
    }
}

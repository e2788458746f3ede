/*
 * Opens the phone dialer with the record's service_tel filled in. ACTION_DIAL only prefills the
 * number, so no call starts until the user places it.
 */
package com.baidu.personal.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class TransDetailDialClickListener implements View.OnClickListener {
    final TransDetailFragment fragment;

    TransDetailDialClickListener(TransDetailFragment transDetailFragment) {
        this.fragment = transDetailFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.fragment.transRecord.service_tel)));
    }
}

/*
 * Click handler that only calls the select-bound-card activity's refresh method; any reload logic
 * lives there.
 */
package com.baidu.paysdk.ui;

import android.view.View;

class SelectBindCardRefreshListener implements View.OnClickListener {
    final SelectBindCardActivity activity;

    SelectBindCardRefreshListener(final SelectBindCardActivity act) {
        activity=act;
    }

    @Override
    public void onClick(View arg0) {
        activity.refresh();
    }

}

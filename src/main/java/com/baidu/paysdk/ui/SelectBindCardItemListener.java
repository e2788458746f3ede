/*
 * Item click handler for the bound-card list on the select-bound-card screen.
 */
package com.baidu.paysdk.ui;

import android.view.View;
import android.widget.AdapterView;

class SelectBindCardItemListener implements AdapterView.OnItemClickListener {
    final SelectBindCardActivity activity;

    SelectBindCardItemListener(final SelectBindCardActivity act) {
        activity=act;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // The position is stored first, then the list is redrawn and the card at that position is
        // selected.
        activity.selectedPosition = position;
        activity.adapter.notifyDataSetChanged();
        activity.selectCard(activity.selectedPosition);
    }
}

package com.baidu.baidumaps.common;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

/**
 * Item clicks on a list showing a SeparatedListAdapter, told with the section and the position
 * inside it. Rows that belong to no section (list headers and footers) give a null section and
 * -1.
 */
public abstract class OnSeparatedListItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        int offset = 0;
        if (adapter instanceof HeaderViewListAdapter) {
            offset = ((HeaderViewListAdapter) adapter).getHeadersCount();
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        String section = null;
        int positionInSection = -1;
        if (adapter instanceof SeparatedListAdapter && position >= offset) {
            SeparatedListAdapter separated = (SeparatedListAdapter) adapter;
            section = separated.getSectionName(position - offset);
            positionInSection = separated.getPositionInSection(position - offset);
        }
        onSeparatedItemClick(parent, view, position, section, positionInSection, id);
    }

    public abstract void onSeparatedItemClick(AdapterView<?> parent, View view, int positionInAll,
                                              String section, int positionInSection, long id);
}

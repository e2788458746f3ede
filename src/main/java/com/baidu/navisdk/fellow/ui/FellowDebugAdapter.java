/*
 * Backs a debug ListView with group messages. addListViewItem appends to an internal list, but the
 * list view sees new rows only after notifyFellowDebugListView calls notifyDataSetChanged. Each
 * row is a plain TextView showing the sender's key id and the content.
 */
package com.baidu.navisdk.fellow.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.navisdk.fellow.groupmsg.GroupMsgInfo;

import java.util.ArrayList;
import java.util.List;

/** The fellow debug list: the voice messages received, newest last. */
public class FellowDebugAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<GroupMsgInfo> mItems = new ArrayList<GroupMsgInfo>();

    public FellowDebugAdapter(Context context) {
        mContext = context;
    }

    public void addListViewItem(GroupMsgInfo info) {
        if (info != null) {
            mItems.add(info);
        }
    }

    /** Shows the items added since the last refresh. */
    public void notifyFellowDebugListView() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when it is a TextView and otherwise creates one; a null content
        // shows as the key id followed by ": ".
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        GroupMsgInfo info = mItems.get(position);
        tv.setText(info.mUserKeyId + ": " + (info.mContent == null ? "" : info.mContent));
        return tv;
    }
}

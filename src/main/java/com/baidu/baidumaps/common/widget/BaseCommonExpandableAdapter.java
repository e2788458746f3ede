/*
 * Shows menu entries as an expandable list, one child view per entry, picking the view kind from
 * the entry's type (1 and 6 list row, 2 title, 3 and 5 status row, 4 entry row). Groups only show
 * as spacers between blocks of rows. In getChildView, the resolved view goes into the shared
 * holder field for its kind before setChildMode and the bind method read it. So the mode call and
 * the bind call must come after view creation or recycling in the same call. Group 0 is an empty
 * group added by the constructor and draws with zero height, so groups added through addGroup
 * start at index 1.
 */
package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.MenuItem2;
import com.baidu.baidumaps.ugc.usercenter.custom.OpenmapEntryView;
import com.baidu.baidumaps.ugc.usercenter.custom.OpenmapStatusItemView;
import com.baidu.baidumaps.ugc.usercenter.custom.OpenmapTitleView;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.ArrayList;

public class BaseCommonExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Used to build child views and read resources; the adapter keeps it for its whole life.
     */
    private Context context;
    /**
     * Outer list is the group order; each inner list is the children of one group. It is never
     * null and starts with one empty group.
     */
    private ArrayList<ArrayList<MenuItem2>> groups = new ArrayList<ArrayList<MenuItem2>>();
    /**
     * Holders shared across calls: getChildView overwrites the one for the current type, and
     * setChildMode and the bind methods read that field right after, so they only stay valid
     * within one getChildView call.
     */
    ItemHolder itemHolder = null;
    TitleHolder titleHolder = null;
    StatusHolder statusHolder = null;
    EntryHolder entryHolder = null;

    private class ItemHolder {
        public BaseCommonListItemView itemView;
    }

    private class TitleHolder {
        public OpenmapTitleView titleView;
    }

    private class StatusHolder {
        public OpenmapStatusItemView statusView;
    }

    private class EntryHolder {
        public OpenmapEntryView entryView;
    }

    public BaseCommonExpandableAdapter(Context context) {
        this.context = context;
        // Placeholder group 0, which getGroupView draws with height 0, so the first real group
        // sits flush at the top.
        groups.add(new ArrayList<>());
    }

    @Override
    public int getChildTypeCount() {
        // Android needs getChildType to return values in 0 to count-1; the types in use are 1 to
        // 6, so 7 covers them all.
        return 7;
    }

    public void addGroup(ArrayList<MenuItem2> groupItem) {
        // Appends after any existing groups and refreshes the list at once.
        groups.add(groupItem);
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions; hasStableIds returns false, so the list does not rely on them
        // across data changes.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group index past the end gives 0 children instead of throwing.
        return groups.size() > groupPosition ? groups.get(groupPosition).size() : 0;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItems(groupPosition);
    }

    public ArrayList<MenuItem2> getGroupItems(int groupPosition) {
        return groups.size() > groupPosition ? groups.get(groupPosition) : null;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Type 1 (plain list row) is the fallback when no entry exists at that position.
        int type = 1;
        MenuItem2 item = getChildItem(groupPosition, childPosition);
        if(item != null) {
            type = item.getType();
        }
        return type;
    }

    public MenuItem2 getChildItem(int groupPosition, int childPosition) {
        // Returns null when either index is past the end of its list; negative indexes are not
        // checked.
        return groups.size() > groupPosition ? groups.get(groupPosition).size() > childPosition ? groups.get(groupPosition).get(childPosition) : null : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Callers must keep at least one group, since on an empty list remove(size - 1) throws
     * IndexOutOfBoundsException; this can also remove the placeholder group 0.
     */
    public void removeLastGroup() {
        groups.remove(groups.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Every group view is a plain empty View used only as vertical spacing, so any recycled
        // view can be reused.
        if (convertView == null) {
            convertView = new View(context);
        }
        int height = 0;
        // Group 0 gets height 0 and every later group gets the interval dimension, which puts a
        // gap before each real block of rows.
        if (groupPosition != 0) {
            height = context.getResources().getDimensionPixelSize(R.dimen.commom_group_layout_interval);
        }
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        convertView.setLayoutParams(params);
        return convertView;
    }

    /**
     * Forwards the position mode to the holder view for the type; types outside 1 to 6 are
     * ignored. The matching holder field must already be set by getChildView.
     */
    private void setChildMode(int type, int layerChildMode) {
        switch (type) {
            case 1:
            case 6:
                itemHolder.itemView.setMode(layerChildMode);
                break;
            case 2:
                titleHolder.titleView.setMode(layerChildMode);
                break;
            case 3:
            case 5:
                statusHolder.statusView.setMode(layerChildMode);
                break;
            case 4:
                entryHolder.entryView.setMode(layerChildMode);
                break;
        }
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A missing entry yields a null view rather than an exception.
        MenuItem2 item = getChildItem(groupPosition, childPosition);
        if (item == null) {
            return null;
        }
        final int type = item.getType();
        try {
            // Types that share a view class (1 and 6, 3 and 5) also share a holder class. For a
            // type outside 1 to 6, convertView stays null and is returned as is.
            if (convertView == null) {
                switch (type) {
                    case 1:
                    case 6: {
                        convertView = new BaseCommonListItemView(context);
                        itemHolder = new ItemHolder();
                        itemHolder.itemView = (BaseCommonListItemView) convertView;
                        convertView.setTag(itemHolder);
                    }
                    break;
                    case 2: {
                        convertView = new OpenmapTitleView(context);
                        titleHolder = new TitleHolder();
                        titleHolder.titleView = (OpenmapTitleView) convertView;
                        convertView.setTag(titleHolder);
                    }
                    break;
                    case 3:
                    case 5: {
                        convertView = new OpenmapStatusItemView(context);
                        statusHolder = new StatusHolder();
                        statusHolder.statusView = (OpenmapStatusItemView) convertView;
                        convertView.setTag(statusHolder);
                    }
                    break;
                    case 4: {
                        convertView = new OpenmapEntryView(context);
                        entryHolder = new EntryHolder();
                        entryHolder.entryView = (OpenmapEntryView) convertView;
                        convertView.setTag(entryHolder);
                    }
                    break;
                }
            } else {
                // A recycled view comes back with the same child type, so its tag is expected to
                // be the holder class cast here. A mismatch throws ClassCastException, which the
                // catch below logs before returning null.
                switch (type) {
                    case 1:
                    case 6:
                        itemHolder = (ItemHolder) convertView.getTag();
                        break;
                    case 2:
                        titleHolder = (TitleHolder) convertView.getTag();
                        break;
                    case 3:
                    case 5:
                        statusHolder = (StatusHolder) convertView.getTag();
                        break;
                    case 4:
                        entryHolder = (EntryHolder) convertView.getTag();
                        break;
                }
            }
        } catch (Exception e) {
            LogUtil2.log(e.getMessage());
            return null;
        }
        // 模式：3 单独一项，2 最后一项，0 第一项，1 中间项
        if (groups.size() > groupPosition && groups.get(groupPosition).size() == 1) {
            setChildMode(type, 3);
        } else if (groups.size() > groupPosition && childPosition == groups.get(groupPosition).size() - 1) {
            setChildMode(type, 2);
        } else if (childPosition == 0) {
            setChildMode(type, 0);
        } else {
            setChildMode(type, 1);
        }
        if (item != null) {
            switch (type) {
                case 1:
                    bindIconHolder(itemHolder, item);
                    break;
                case 2:
                    bindTitleHolder(titleHolder, item);
                    break;
                case 3:
                    bindStatusHolder(statusHolder, item);
                    break;
                case 4:
                    bindEntryHolder(entryHolder, item);
                    break;
                case 5:
                    bindStatusHolderExtra(statusHolder, item);
                    break;
                case 6:
                    bindNoNetHolder(itemHolder, item);
                    break;
            }
        }
        return convertView;
    }

    private void bindNoNetHolder(ItemHolder holder, MenuItem2 item) {
        // bindIconHolder sets the tip GONE, so the tip must be made visible after it.
        bindIconHolder(holder, item);
        holder.itemView.tipTextView.setVisibility(View.VISIBLE);
        holder.itemView.tipTextView.setText(context.getText(R.string.common_searchbox_nonet_text));
    }

    private void bindEntryHolder(EntryHolder holder, MenuItem2 item) {
        if (holder == null || item == null) {
            return;
        }
        // A string resource id above 0 wins over the title text. If neither is set, the text
        // already on a recycled view stays.
        if (item.getStrId() > 0) {
            holder.entryView.setText(item.getStrId());
        } else if (!TextUtils.isEmpty(item.getTitle())) {
            holder.entryView.setStringText(item.getTitle());
        }
        // Secondary text follows the same rule: resource id in getExtra first, then subtitle, else
        // the secondary text is hidden.
        if (item.getExtra() > 0) {
            holder.entryView.setSrcText(item.getExtra());
        } else if (!TextUtils.isEmpty(item.getSubtitle())) {
            holder.entryView.setSrcStringText(item.getSubtitle());
        } else {
            holder.entryView.hideSrcText();
        }
    }

    private void bindStatusHolder(StatusHolder holder, MenuItem2 item) {
        if (holder == null || item == null) {
            return;
        }
        if (item.getStrId() > 0) {
            holder.statusView.setText(item.getStrId());
        } else if (!TextUtils.isEmpty(item.getTitle())) {
            holder.statusView.setStringText(item.getTitle());
        }
        // Type 3 differs from type 5 only here: default status instead of extra status.
        holder.statusView.showDefaultStatus();
    }

    private void bindStatusHolderExtra(StatusHolder holder, MenuItem2 item) {
        if (holder == null || item == null) {
            return;
        }
        if (item.getStrId() > 0) {
            holder.statusView.setText(item.getStrId());
        } else if (!TextUtils.isEmpty(item.getTitle())) {
            holder.statusView.setStringText(item.getTitle());
        }
        holder.statusView.showExtraStatus();
    }

    private void bindTitleHolder(TitleHolder holder, MenuItem2 item) {
        if (holder == null || item == null) {
            return;
        }
        if (item.getStrId() > 0) {
            holder.titleView.setText(item.getStrId());
        } else if (!TextUtils.isEmpty(item.getTitle())) {
            holder.titleView.setStringText(item.getTitle());
        }
    }

    private void bindIconHolder(ItemHolder holder, MenuItem2 item) {
        if (holder == null || item == null) {
            return;
        }
        // Drawable id 0 or below means no icon, so the icon is hidden rather than left from a
        // recycled row.
        if (item.getDrawableId() > 0) {
            holder.itemView.setIconImage(item.getDrawableId());
            holder.itemView.showIcon();
        } else {
            holder.itemView.hideIcon();
        }
        if (item.getStrId() > 0) {
            holder.itemView.setText(item.getStrId());
        } else if (!TextUtils.isEmpty(item.getTitle())) {
            holder.itemView.setStringText(item.getTitle());
        }
        holder.itemView.setRedPoint(item.isShowRedPoint());
        // Resets the tip on every plain row. Only bindNoNetHolder turns it back on.
        holder.itemView.tipTextView.setVisibility(View.GONE);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

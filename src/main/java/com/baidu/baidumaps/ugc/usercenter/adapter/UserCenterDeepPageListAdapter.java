/*
 * Feeds an expandable list in which the groups only separate blocks of UserCenterDeepItem
 * children. Each group header is a blank spacer view, zero-height above the first group and a
 * fixed gap above the rest. Each child is drawn as a UserCenterDeepPageListItemView whose type
 * (single, top, middle or bottom) comes from its place in its group, with a left text, an optional
 * subtitle and, for child type 1, a checked state. Groups are added only through addGroup, which
 * appends and notifies the list.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.model.UserCenterDeepItem;
import com.baidu.baidumaps.ugc.usercenter.widget.UserCenterDeepPageListItemView;

import java.util.ArrayList;

public class UserCenterDeepPageListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<ArrayList<UserCenterDeepItem>> groups = new ArrayList<ArrayList<UserCenterDeepItem>>();

    public UserCenterDeepPageListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Groups keep their call order, and the list object is stored as given, so later changes to it
     * by the caller show up on the next refresh.
     */
    public void addGroup(ArrayList<UserCenterDeepItem> list){
        groups.add(list);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group index past the end yields 0 children instead of throwing.
        return groups.size() > groupPosition ? groups.get(groupPosition).size() : 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItems(groupPosition);
    }

    public ArrayList<UserCenterDeepItem> getGroupItems(int groupPosition) {
        return groups.size() > groupPosition ? groups.get(groupPosition) : null;
    }

    /**
     * Returns null when either the group index or the child index is past the end of its list.
     */
    public UserCenterDeepItem getChildItem(int groupPosition, int childPosition) {
        return groups.size() > groupPosition ? groups.get(groupPosition).size() > childPosition
                ? groups.get(groupPosition).get(childPosition) : null : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new View(context);
        }
        int height = 0;
        // Example: group 0 gets a height of 0, so nothing shows above the first block, while
        // groups 1, 2 and so on each get the user_center_group_margin gap above them.
        if (groupPosition != 0) {
            height = context.getResources().getDimensionPixelSize(R.dimen.user_center_group_margin);
        }
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        convertView.setLayoutParams(params);
        convertView.setBackgroundResource(R.color.common_background);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        UserCenterDeepItem item = getChildItem(groupPosition, childPosition);
        // When the indices name no item, null is returned in place of a view.
        if (item == null) {
            return null;
        }
        if (convertView == null) {
            convertView = new UserCenterDeepPageListItemView(context);
        }
        UserCenterDeepPageListItemView view = (UserCenterDeepPageListItemView) convertView;
        // Checks run in this order, so a one-item group is SINGLE even though its child is both
        // first and last. In a group of three, child 0 is TOP, child 1 is MIDDLE and child 2 is
        // BOTTOM.
        if (groups.size() > groupPosition && groups.get(groupPosition).size() == 1) {
            view.setType(UserCenterDeepPageListItemView.ItemType.SINGLE);
        } else if (groups.size() > groupPosition && childPosition == groups.get(groupPosition).size() - 1) {
            view.setType(UserCenterDeepPageListItemView.ItemType.BOTTOM);
        } else if (childPosition == 0) {
            view.setType(UserCenterDeepPageListItemView.ItemType.TOP);
        } else {
            view.setType(UserCenterDeepPageListItemView.ItemType.MIDDLE);
        }
        view.setItemData(item.getData());
        // getLeftTextRes and getSubTitle return string resource ids, which are resolved here
        // through the context.
        view.setLeftText(context.getString(item.getLeftTextRes()));
        if (item.isShowSubTitle()) {
            view.setRightText(View.VISIBLE, context.getString(item.getSubTitle()));
        } else {
            view.setRightText(View.GONE, "");
        }
        // Only child type 1 uses style 1 and sets the checked state; every other type gets style 0
        // and its checked state is left as it was.
        if (item.getChildType() == 1) {
            view.setStyle(1);
            if (item.isChecked()) {
                view.setChecked(true);
            } else {
                view.setChecked(false);
            }
        } else {
            view.setStyle(0);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}

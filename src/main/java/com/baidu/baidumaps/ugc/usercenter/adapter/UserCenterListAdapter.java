/*
 * Feeds an expandable list in which groups only separate blocks of UserCenterItem rows. Group
 * headers are blank spacers, zero-height for the first group and a fixed gap for later ones. Each
 * child becomes a UserCenterListItemView whose position type depends on its place in its group.
 * The view's data is the parameter map UrlParser builds from the item's URL, and the right
 * content, right extra and tip are each shown or made GONE by the item's own flags. addGroup
 * appends a group and notifies the list, and there is no way to remove one.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.model.UserCenterItem;
import com.baidu.baidumaps.ugc.usercenter.util.UrlParser;
import com.baidu.baidumaps.ugc.usercenter.widget.UserCenterListItemView;

import java.util.ArrayList;

public class UserCenterListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<ArrayList<UserCenterItem>> groups = new ArrayList<ArrayList<UserCenterItem>>();

    public UserCenterListAdapter(Context context) {
        this.context = context;
    }

    public void addGroup(ArrayList<UserCenterItem> list){
        // The list is kept as passed, so the adapter reflects later changes the caller makes to
        // it.
        groups.add(list);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group index beyond the end reports 0 children instead of throwing.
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

    public ArrayList<UserCenterItem> getGroupItems(int groupPosition) {
        return groups.size() > groupPosition ? groups.get(groupPosition) : null;
    }

    /**
     * Gives null when the group index or the child index falls outside its list.
     */
    public UserCenterItem getChildItem(int groupPosition, int childPosition) {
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
        // The first group's spacer is zero-height and every later group gets the
        // user_center_group_margin height, so the gap appears between blocks only.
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
        UserCenterItem item = getChildItem(groupPosition, childPosition);
        // Indices that name no item produce null in place of a row view.
        if (item == null) {
            return null;
        }
        if (convertView == null) {
            convertView = new UserCenterListItemView(context);
        }
        UserCenterListItemView view = (UserCenterListItemView) convertView;
        // A single-item group is matched first, so its one child is SINGLE rather than TOP or
        // BOTTOM. In a four-item group, child 0 is TOP, children 1 and 2 are MIDDLE and child 3 is
        // BOTTOM.
        if (groups.size() > groupPosition && groups.get(groupPosition).size() == 1) {
            view.setType(UserCenterListItemView.ItemType.SINGLE);
        } else if (groups.size() > groupPosition && childPosition == groups.get(groupPosition).size() - 1) {
            view.setType(UserCenterListItemView.ItemType.BOTTOM);
        } else if (childPosition == 0) {
            view.setType(UserCenterListItemView.ItemType.TOP);
        } else {
            view.setType(UserCenterListItemView.ItemType.MIDDLE);
        }
        // The row's data is the map of parameters UrlParser takes from the item's URL, not the URL
        // string itself.
        view.setItemData(UrlParser.parseParams(item.getUrl()));
        view.setLeftImg(item.getLeftImg());
        view.setRightContent(item.isRightContentVisible() ? View.VISIBLE : View.GONE, item.getRightContent());
        // getLeftTextRes returns a string resource id, which is resolved through the context.
        view.setLeftText(context.getString(item.getLeftTextRes()));
        view.setRightExtra(item.isRightExtraVisible() ? View.VISIBLE : View.GONE, item.getRightExtra());
        view.setTip(item.isTipVisible() ? View.VISIBLE : View.GONE, item.getTip());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}

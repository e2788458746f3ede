package com.baidu.baidumaps.ugc.usercenter.model;

import java.util.HashMap;
import java.util.Map;

/**
 * An entry of a second-level user centre list (settings, offline downloads): its subtitle on the
 * right, a red point, and for child type 1 an on/off switch.
 */
public class UserCenterDeepItem extends UserCenterItem {
    private int subTitle;
    private boolean showSubTitle;
    private boolean showRedPoint;
    private int childType;
    private boolean checked;
    private final Map<String, String> data = new HashMap<>();

    public UserCenterDeepItem(int leftTextRes, int type) {
        super(leftTextRes, 0, type);
    }

    public int getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(int subTitleRes) {
        subTitle = subTitleRes;
    }

    public boolean isShowSubTitle() {
        return showSubTitle;
    }

    public void setShowSubTitle(boolean show) {
        showSubTitle = show;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean show) {
        showRedPoint = show;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** Data handed to the row view. */
    public Map<String, String> getData() {
        return data;
    }
}

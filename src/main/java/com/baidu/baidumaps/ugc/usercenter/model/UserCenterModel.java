package com.baidu.baidumaps.ugc.usercenter.model;

/** What the user centre page keeps between visits: the portrait shown and the list's scroll place. */
public class UserCenterModel {
    private String portraitUrl = "";
    private int listPosition;
    private int listOffset;

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl != null ? portraitUrl : "";
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public int getListOffset() {
        return listOffset;
    }

    public void setListOffset(int listOffset) {
        this.listOffset = listOffset;
    }
}

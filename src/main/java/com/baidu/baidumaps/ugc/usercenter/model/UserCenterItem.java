/*
 * Holds the display state of one user centre row. The label resource and the type are fixed when
 * the item is built; icon, link and the three right-side texts can change later. Each right-side
 * text has its own visibility flag, apart from its text.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

/**
 * One entry of the user centre list: its label, icon and id (type), the link it opens, and what
 * shows on its right: a content text (subtitle), an extra text (a count mark) and a tip.
 */
public class UserCenterItem {
    /**
     * String resource id of the label, not the text itself.
     */
    private final int leftTextRes;
    /**
     * UserCenterDeepItem passes 0 here.
     */
    private int leftImg;
    /**
     * Final, so it can serve as the row's id for the whole life of the item.
     */
    private final int type;
    private String url;
    /**
     * The three visibility flags start false, so nothing shows on the right until a caller turns
     * it on.
     */
    private boolean rightContentVisible;
    private String rightContent;
    private boolean rightExtraVisible;
    private String rightExtra;
    private boolean tipVisible;
    /**
     * Starts as "new", but it stays hidden until setTipVisible(true); setTip replaces it.
     */
    private String tip = "new";

    public UserCenterItem(int leftTextRes, int leftImg, int type) {
        this.leftTextRes = leftTextRes;
        this.leftImg = leftImg;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getLeftTextRes() {
        return leftTextRes;
    }

    public int getLeftImg() {
        return leftImg;
    }

    public void setLeftImg(int leftImg) {
        this.leftImg = leftImg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRightContentVisible() {
        return rightContentVisible;
    }

    public void setRightContentVisible(boolean visible) {
        rightContentVisible = visible;
    }

    public String getRightContent() {
        return rightContent;
    }

    public void setRightContent(String content) {
        rightContent = content;
    }

    public boolean isRightExtraVisible() {
        return rightExtraVisible;
    }

    public void setRightExtraVisible(boolean visible) {
        rightExtraVisible = visible;
    }

    public String getRightExtra() {
        return rightExtra;
    }

    public void setRightExtra(String extra) {
        rightExtra = extra;
    }

    public boolean isTipVisible() {
        return tipVisible;
    }

    public void setTipVisible(boolean visible) {
        tipVisible = visible;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}

/*
 * Holds the data for one menu entry: resource ids or title strings, a red-point flag, a type and
 * an optional Openmap.Info. Values come from one of four constructors and a few setters, and are
 * read back through getters.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.entity.pb.Openmap;

public class MenuItem2 {
    /**
     * The resource-id fields and extra default to -1. The string constructor leaves strId at -1
     * and sets title and subtitle instead.
     */
    private int strId = -1;
    private int drawableId = -1;
    private boolean showRedPoint = false;
    /**
     * type starts at 1 unless the five-argument constructor or either type setter changes it.
     * setType and setType2 assign the same field.
     */
    private int type = 1;
    private Openmap.Info info = null;
    private int id;
    private int extra = -1;
    private String title;
    private String subtitle;

    public MenuItem2(int strId, int drawableId, int id) {
        this.strId = strId;
        this.drawableId = drawableId;
        this.id = id;
    }

    public MenuItem2(int mStrId, int mDrawableId, boolean mIsShowRedPoint, int id) {
        strId = mStrId;
        drawableId = mDrawableId;
        showRedPoint = mIsShowRedPoint;
        this.id = id;
    }

    public MenuItem2(int mStrId, int mDrawableId, boolean mIsShowRedPoint, int id, int type) {
        strId = mStrId;
        drawableId = mDrawableId;
        showRedPoint = mIsShowRedPoint;
        this.id = id;
        this.type = type;
    }

    /**
     * The second string becomes the subtitle, not part of the title.
     */
    public MenuItem2(String mStr, String mSrcStr, int mDrawableId, boolean mIsShowRedPoint, int id) {
        title = mStr;
        drawableId = mDrawableId;
        showRedPoint = mIsShowRedPoint;
        this.id = id;
        subtitle = mSrcStr;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle(){
        return title;
    }

    public String getSubtitle(){
        return subtitle;
    }

    public void setInfo(Openmap.Info info) {
        this.info = info;
    }

    public Openmap.Info getInfo() {
        return info;
    }

    public void setType2(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getStrId() {
        return strId;
    }

    public int getExtra() {
        return extra;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean mIsShowRedPoint) {
        this.showRedPoint = mIsShowRedPoint;
    }

    public int getId() {
        return id;
    }
}

package com.baidu.nplatform.comapi;

/** An item the user tapped on the navigation map: its layer item id, type, title and place. */
public class MapItem {
    public int mItemID;
    public int mItemType;
    public String mTitle;
    public String mUid;
    /** E6 degrees. */
    public int mLongitude;
    public int mLatitude;
}

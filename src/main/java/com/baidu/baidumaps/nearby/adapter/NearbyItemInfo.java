package com.baidu.baidumaps.nearby.adapter;

/**
 * One category of the nearby grid: its name (what is searched when tapped), its icon, and the
 * key of the corner tag ("new", "hot"…) the cloud config may put on it.
 */
public class NearbyItemInfo {
    public String name;
    public int iconRes;
    public String tagKey;
    /** Set once the user has tapped the item: its tag is then no longer shown. */
    public boolean tagSeen;

    public NearbyItemInfo(String name, int iconRes, String tagKey) {
        this.name = name;
        this.iconRes = iconRes;
        this.tagKey = tagKey;
    }

    public boolean hasTag() {
        return tagKey != null && tagKey.length() > 0 && !tagSeen;
    }
}

package com.baidu.components.radar.model;

/** A place category near the user and how many places of it there are. */
public class CatalogItemModel {
    private final String mName;
    private final int mTotal;

    public CatalogItemModel(String name, int total) {
        mName = name;
        mTotal = total;
    }

    public String getName() {
        return mName;
    }

    public int getTotal() {
        return mTotal;
    }

    @Override
    public String toString() {
        return mName + "(" + mTotal + ")";
    }
}

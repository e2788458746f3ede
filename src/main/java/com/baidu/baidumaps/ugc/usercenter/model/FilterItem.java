package com.baidu.baidumaps.ugc.usercenter.model;

/** One choice of the order filter; its position is what the order request sends. */
public class FilterItem {
    public String name;

    public FilterItem(String name) {
        this.name = name;
    }
}

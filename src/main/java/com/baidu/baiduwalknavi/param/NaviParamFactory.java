package com.baidu.baiduwalknavi.param;

/** Makes the start parameters of a walk/bike navigation. */
public class NaviParamFactory {
    public static EntryParam createEntryParam() {
        return new EntryParam();
    }
}

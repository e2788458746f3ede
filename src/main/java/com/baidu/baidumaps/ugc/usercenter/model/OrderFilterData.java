package com.baidu.baidumaps.ugc.usercenter.model;

import java.util.ArrayList;
import java.util.Arrays;

/** The choices of the order filter page, by position: order time and order type. */
public class OrderFilterData {
    public static final ArrayList<FilterItem> timeFilters = new ArrayList<>(Arrays.asList(
            new FilterItem("全部"), new FilterItem("近一个月"), new FilterItem("近三个月"),
            new FilterItem("近一年")));

    public static final ArrayList<FilterItem> typeFilters = new ArrayList<>(Arrays.asList(
            new FilterItem("全部"), new FilterItem("打车"), new FilterItem("酒店"),
            new FilterItem("门票"), new FilterItem("电影"), new FilterItem("团购")));
}

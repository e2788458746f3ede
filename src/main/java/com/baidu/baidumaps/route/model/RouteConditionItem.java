package com.baidu.baidumaps.route.model;

/** One point of the day's road-condition chart: its time label, its value and whether it is marked. */
public class RouteConditionItem {
    public String timeLabel;
    public double value;
    public boolean showIcon;
}

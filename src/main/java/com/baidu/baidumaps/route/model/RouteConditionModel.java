package com.baidu.baidumaps.route.model;

/** Posted to the home map page to show the tip about the commute road conditions once. */
public class RouteConditionModel {
}

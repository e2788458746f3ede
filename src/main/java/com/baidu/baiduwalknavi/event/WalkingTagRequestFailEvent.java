package com.baidu.baiduwalknavi.event;

/** Posted when the street view tags of a walk route could not be loaded. */
public class WalkingTagRequestFailEvent {
}

package com.baidu.mapframework.common.beans.map;

/**
 * 路况电台第一次播报
 */
public class TrafficRadioFirstSpeakEvent {
}

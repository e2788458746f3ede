package com.baidu.baidumaps.common.event;

/**
 * Posted when the compass on the map is tapped; the location action turns the map north-up.
 */
public class CrossBusPreferenceHelper {
}

package com.baidu.baidumaps.common.usage;

/**
 * The app states that UsageStats records.
 */
public enum UsageEventType {
    US_EVENT_TYPE_START,
    US_EVENT_TYPE_FOREGROUND,
    US_EVENT_TYPE_BACKGROUND,
    US_EVENT_TYPE_EXIT,
    US_EVENT_TYPE_NETWORK_CHANGE
}

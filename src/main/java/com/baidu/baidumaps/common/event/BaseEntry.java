package com.baidu.baidumaps.common.event;

/**
 * Root of the app-entry events (DefaultEvent, FallbackBase). Only the type carries meaning.
 */
public class BaseEntry {
}

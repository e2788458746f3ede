package com.baidu.baidumaps.common.event;

/**
 * Adds no fields or methods to FallbackBase; only its type distinguishes it.
 */
public class FallbackEvent extends FallbackBase {
}

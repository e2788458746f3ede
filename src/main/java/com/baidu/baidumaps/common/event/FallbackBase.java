/*
 * BaseEntry subclass with no members of its own, extended by FallbackEvent.
 */
package com.baidu.baidumaps.common.event;

public class FallbackBase extends BaseEntry {

}

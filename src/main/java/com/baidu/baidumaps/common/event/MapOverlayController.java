package com.baidu.baidumaps.common.event;

/**
 * Asks the open-map detail page to check map moves again.
 */
public class MapOverlayController {
}

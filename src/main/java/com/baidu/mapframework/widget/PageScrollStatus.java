package com.baidu.mapframework.widget;

/**
 * Where a scrolling page panel rests: over the whole page, half way, at the bottom, or nowhere yet.
 */
public enum PageScrollStatus {
    TOP, MID, BOTTOM, NULL
}

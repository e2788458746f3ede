package com.baidu.navisdk.ui.routeguide.model;

/** Guidance page values kept for the states: the screen orientation (1 portrait, 2 landscape). */
public class RGCacheStatus {
    public static int sOrientation = 1;
}

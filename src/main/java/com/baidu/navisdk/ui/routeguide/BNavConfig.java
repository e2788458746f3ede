package com.baidu.navisdk.ui.routeguide;

/** The running guidance's configuration: pRGLocateMode 1 real GPS, 2 analog (simulated). */
public class BNavConfig {
    public static final int LOCATE_MODE_GPS = 1;
    public static final int LOCATE_MODE_ANALOG = 2;

    public static int pRGLocateMode = LOCATE_MODE_GPS;
}

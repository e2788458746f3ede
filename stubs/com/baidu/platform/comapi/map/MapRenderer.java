// Stand-in for the map engine's GL renderer. Only the re-init flag the activity sets when it is
// recreated is kept; the stand-in map view draws a plain background.
package com.baidu.platform.comapi.map;

public class MapRenderer {
    public static volatile boolean isReinit = false;
}

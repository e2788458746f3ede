/*
 * Thin wrappers that start entries of the voice component through ComponentLauncher. Each builds a
 * parameter map and returns the launcher's boolean result.
 */
package com.baidu.baidumaps.common.j;

import com.baidu.baidumaps.component.ComponentLauncher;

import java.util.HashMap;

public class VoiceLauncher {
    public static boolean launchVoiceRoute() {
        HashMap<String, Object> param = new HashMap<>();
        return ComponentLauncher.launch("voice", "voice_route", param);
    }

    /**
     * The entry name comes from the caller, and only the from key is passed.
     */
    public static boolean launchVoiceTarget(String tartget, String from) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("from", from);
        return ComponentLauncher.launch("voice", tartget, param);
    }

    /**
     * Passes the map centre coordinates and the area-search flag along with the caller tag.
     */
    public static boolean launchVoiceMain(String from, int centerX, int centerY, boolean isDirectAreaSearch) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("from", from);
        param.put("center_pt_x", centerX);
        param.put("center_pt_y", centerY);
        param.put("is_direct_area_search", isDirectAreaSearch);
        return ComponentLauncher.launch("voice", "voice_main", param);
    }

    /**
     * Opens the same entry as launchVoiceRoute, but adds a route mode and a fixed caller tag.
     */
    public static boolean launchVoiceRouteMode(int mode) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("route_mode", mode);//模式id
        param.put("from", "from_route_search");//搜索界面
        return ComponentLauncher.launch("voice", "voice_route", param);
    }
}

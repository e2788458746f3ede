package com.baidu.baidumaps.entry.navigation;

import android.os.Bundle;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

/**
 * Ends an entry flow on the map page centred on a point at a level (the map page reads ptx, pty
 * and level).
 */
public class MapLocationRedirector extends PageRedirector {

    public MapLocationRedirector(OpenApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode);
    }

    public void showLocation(int x, int y, int level, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("ptx", x);
        bundle.putInt("pty", y);
        bundle.putInt("level", level);
        if (name != null) {
            bundle.putString("poi_name", name);
        }
        redirect(MapFramePage.class, bundle);
    }
}

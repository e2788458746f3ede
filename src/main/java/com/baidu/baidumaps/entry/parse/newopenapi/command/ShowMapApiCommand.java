/*
 * Runs a URL without a path. The traffic layer is switched from the URL's traffic value, then the
 * map page opens in clean mode with a bundle built from whatever the show parser found.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.parser.ShowUrlParser;

/**
 * A URL without a path: the map page, with the traffic layer, bound or zoom point the URL may
 * carry (the same parameters as "show").
 */
public class ShowMapApiCommand extends ApiCommand {

    /**
     * Parsed once in the constructor; execute only reads it.
     */
    private ShowUrlParser showParser;

    public ShowMapApiCommand(String url) {
        showParser = new ShowUrlParser(url);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void execute(OpenApiController controller) {
        OpenApiUtils.switchTraffic(showParser.getTraffic());
        Bundle bundle = new Bundle();
        // getShowType may return null or TRAFFIC. Both leave the bundle empty, so the map opens
        // without a bound or a zoom point.
        if (showParser.getShowType() == ShowUrlParser.ShowType.MAP_BOUND) {
            bundle.putSerializable("bound", showParser.getMapBound());
        } else if (showParser.getShowType() == ShowUrlParser.ShowType.ZOOM_POINT) {
            bundle.putInt("ptx", showParser.getZoomPoint().getIntX());
            bundle.putInt("pty", showParser.getZoomPoint().getIntY());
            // The zoom level is 12 when the zoom parameter is missing or unreadable.
            bundle.putInt("level", showParser.getZoomLevel());
        }
        PageRedirector redirector = new PageRedirector(controller, EntryHelper.EntryMode.CLEAN_MODE);
        redirector.redirect(MapFramePage.class, bundle);
    }
}

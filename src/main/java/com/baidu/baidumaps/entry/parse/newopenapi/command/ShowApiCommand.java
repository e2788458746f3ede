/*
 * Shows the map for an open-API URL, and is usable only when the parser yields a show type. It
 * applies the traffic setting, then opens MapFramePage in CLEAN_MODE with either a bound or a zoom
 * point and level.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.parser.ShowUrlParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * 地图可视化
 */
public class ShowApiCommand extends ApiCommand {
    private ShowUrlParser showParser;

    public ShowApiCommand(String aUrl) {
        showParser = new ShowUrlParser(aUrl);
    }

    @Override
    public boolean isAvailable() {
        return showParser.getShowType() == null ? false : true;
    }

    @Override
    public void execute(final OpenApiController aController) {
        // Traffic is switched before the redirect, even for show types that add nothing to the
        // bundle.
        OpenApiUtils.switchTraffic(showParser.getTraffic());

        final Bundle bundle = new Bundle();
        // Any other show type passes an empty bundle to the map page.
        switch (showParser.getShowType()) {
        case MAP_BOUND:
            bundle.putSerializable("bound", showParser.getMapBound());
            break;
        case ZOOM_POINT:
            Point point = showParser.getZoomPoint();
            // The zoom point is sent as integer x and y under ptx and pty, with the zoom level
            // beside them.
            bundle.putInt("ptx", point.getIntX());
            bundle.putInt("pty", point.getIntY());
            bundle.putInt("level", showParser.getZoomLevel());
            break;
        default:
            break;
        }

        PageRedirector redirector = new PageRedirector(aController, EntryHelper.EntryMode.CLEAN_MODE);

        redirector.redirect(MapFramePage.class, bundle);

    }

}

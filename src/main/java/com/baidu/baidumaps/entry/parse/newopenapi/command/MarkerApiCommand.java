/*
 * Opens the POI detail map page for a marker link. The parser supplies the point, name, address,
 * uid, traffic value, rating, price and map level. execute applies the traffic setting first,
 * copies these values into a Bundle with index 0 and the point's integer x and y, then redirects
 * in clean mode.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.util.BundleHelper;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.parser.MarkerUrlParser;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;

/**
 * 打开poi详情页面
 *
 */
public class MarkerApiCommand extends ApiCommand {
    private MarkerUrlParser markerUrlParser;

    public MarkerApiCommand(String url) {
        markerUrlParser = new MarkerUrlParser(url);
    }

    @Override
    public boolean isAvailable() {
        // Requires both a valid point and a non-empty POI name; every other field is optional.
        return OpenApiUtils.isValidPoint(markerUrlParser.getPoint())
                && !TextUtils.isEmpty(markerUrlParser.getPoiName());
    }

    @Override
    public void execute(OpenApiController controller) {
        // meta [参数3]：是否打开实时路况

        OpenApiUtils.switchTraffic(markerUrlParser.getTraffic());

        Bundle bundle = new Bundle();
        BundleHelper.putParam(bundle, "poi_name", markerUrlParser.getPoiName());
        BundleHelper.putParam(bundle, "poi_addr", markerUrlParser.getPoiAddr());
        BundleHelper.putParam(bundle, "uid", markerUrlParser.getUid());
        // The traffic value is applied through OpenApiUtils above and is also passed on to the
        // page.
        BundleHelper.putParam(bundle, "traffic", markerUrlParser.getTraffic());
        BundleHelper.putParam(bundle, "place_rate", markerUrlParser.getPlaceRate());
        BundleHelper.putParam(bundle, "price", markerUrlParser.getPrice());
        BundleHelper.putParam(bundle, "map_level", markerUrlParser.getMapLevel());
        bundle.putInt("index", 0);
        bundle.putInt("poi_x", markerUrlParser.getPoint().getIntX());
        bundle.putInt("poi_y", markerUrlParser.getPoint().getIntY());

        PageRedirector redirector =
                new PageRedirector(controller, EntryHelper.EntryMode.CLEAN_MODE);
        redirector.redirect(PoiDetailMapPage.class, bundle);
    }

}

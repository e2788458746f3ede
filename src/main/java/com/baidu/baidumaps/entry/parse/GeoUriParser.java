/*
 * Turns a geo URI into a map action. The parsed values go into the shared OpenApiParams state. A
 * usable coordinate then shows that location on a clean map, a name without a coordinate starts a
 * keyword search, and anything else shows an error.
 */
package com.baidu.baidumaps.entry.parse;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.MapLocationRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiParams;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;

public class GeoUriParser extends BaseParser2 {

    public GeoUriParser(EntryController controller) {
        super(controller);
    }

    public void parseGeo(String geoString) {
        // OpenApiParams is static shared state, so it must be set and parsed here before any
        // getter below is read.
        OpenApiParams.setParams(EntryHelper.parseGeoUri(geoString));
        OpenApiParams.parseParams();
        if (!OpenApiParams.isValid()) {
            controller.showError(null);
            return;
        }
        float lat = (float) OpenApiParams.getLatitude();
        float lon = (float) OpenApiParams.getLongitude();
        // Both values must exceed 1e-6; a latitude or longitude of zero or below falls through to
        // the name search.
        if (lat > 1e-06F && lon > 1e-06F) {
            // Longitude goes first and the input is treated as WGS84; the returned point's integer
            // x and y are what the map redirector takes.
            Point wgsPoint = LocationMgr.getInstance().Coordinate_encryptEx(lon, lat, "wgs84");
            int pointX = wgsPoint.getIntX();
            int pointY = wgsPoint.getIntY();
            String poiName = OpenApiParams.getName();
            int level = OpenApiParams.getZoomLevel();
            MapLocationRedirector redirector = new MapLocationRedirector(controller, EntryHelper.EntryMode.CLEAN_MODE);
            redirector.showLocation(pointX, pointY, level, poiName);
        } else if (!TextUtils.isEmpty(OpenApiParams.getName())) {
            SearchParser poiSearchParser = new SearchParser(controller, EntryHelper.EntryMode.CLEAN_MODE);
            poiSearchParser.searchByKeyword(OpenApiParams.getName());
        } else {
            controller.showError(null);
        }
    }
}

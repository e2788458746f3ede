/*
 * Handles geocoding and reverse geocoding links, and the parser's type picks the branch. Forward
 * geocoding runs a keyword search in clean mode and carries the third-party and extra parameters
 * in a serializable map. Reverse geocoding opens the POI detail map page at the parsed point with
 * the parsed map level. Any other type does nothing.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.util.BundleHelper;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.SearchParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.parser.GeoCoderUrlParser;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 地理编码、逆地理编码
 *
 */
public class GeoCoderApiCommand extends ApiCommand {

    private GeoCoderUrlParser geoUrlParser;

    public GeoCoderApiCommand(String url) {
        geoUrlParser = new GeoCoderUrlParser(url);
    }

    @Override
    public boolean isAvailable() {
        // Usable when either a keyword or a point was parsed; the type is not checked here.
        return !TextUtils.isEmpty(geoUrlParser.getKeyword())
                || geoUrlParser.getPoint() != null;
    }

    @Override
    public void execute(OpenApiController controller) {
        Bundle bundle = new Bundle();
        switch (geoUrlParser.getType()) {
            case GEO_CODER_TYPE:
                SearchParser poiSearchParser = null;
                bundle.putString("search_key", geoUrlParser.getKeyword());
                bundle.putBoolean("from_openapi", true);
                Map<String, String> extParams = new HashMap<String, String>();
                // The third-party parameter is added only when non-empty. Extras are merged after
                // it, so an extra with the same key replaces it.
                if(!TextUtils.isEmpty(geoUrlParser.getParam("da_thirdpar"))){
                    extParams.put("da_thirdpar", geoUrlParser.getParam("da_thirdpar"));
                }
                if(geoUrlParser.getExtParams().size() > 0){
                    // Any exception while copying the extras is swallowed, and the map keeps
                    // whatever was copied before it.
                    try {
                        extParams.putAll(geoUrlParser.getExtParams());
                    } catch (Exception e) {
                        // ignore
                    }
                }
                // The map is a HashMap, so the cast to Serializable holds.
                bundle.putSerializable("ext_params",(Serializable)extParams);
                poiSearchParser = new SearchParser(controller, EntryHelper.EntryMode.CLEAN_MODE);
                poiSearchParser.searchByBundle(bundle);
                break;
            case REVERSE_GEO_CODER_TYPE:
                PageRedirector redirector = new PageRedirector(controller,
                        EntryHelper.EntryMode.CLEAN_MODE);
                OpenApiUtils.normalizeCoordType(geoUrlParser.getMapLevel());
                BundleHelper.putParam(bundle, "map_level", geoUrlParser.getMapLevel());
                // The detail page gets index 0 and the integer x and y of the parsed point.
                bundle.putInt("index", 0);
                bundle.putInt("poi_x", geoUrlParser.getPoint().getIntX());
                bundle.putInt("poi_y", geoUrlParser.getPoint().getIntY());
                bundle.putBoolean("from_geo", true);
                redirector.redirect(PoiDetailMapPage.class, bundle);
                break;
            default:
                break;
        }
    }
}

/*
 * Runs a nearby search from an open-API URL. isAvailable rejects only the CENTER_POINT location
 * type when its point is invalid, and every other type passes. execute puts the name, search key,
 * radius, jump target and extra parameters into a bundle. It then waits for a location fix through
 * LocationWaiter, adds center coordinates and a wherefrom tag, and hands the bundle to
 * NearbySearchParser in CLEAN_MODE.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;

import com.baidu.baidumaps.common.util.BundleHelper;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.parse.NearbySearchParser;
import com.baidu.baidumaps.entry.parse.newopenapi.parser.NearbyUrlParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.platform.comapi.basestruct.Point;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 周边搜索
 * 
 */
public class NearbyApiCommand extends ApiCommand {
    private NearbyUrlParser nearbyParser;

    public NearbyApiCommand(String aUrl) {
        nearbyParser = new NearbyUrlParser(aUrl);
    }

    @Override
    public boolean isAvailable() {
        boolean isAvailable = true;
        switch (nearbyParser.getLocationType()) {
        case CENTER_POINT:
            // Example: a CENTER_POINT URL whose point fails OpenApiUtils.isValidPoint is rejected,
            // while a MY_LOCATION URL is accepted without any check.
            if (!OpenApiUtils.isValidPoint(nearbyParser.getCenterPoint())) {
                isAvailable = false;
            }
            break;
        default:
            isAvailable = true;
            break;
        }
        return isAvailable;
    }

    @Override
    public void execute(final OpenApiController aController) {
        // Final because the location callback fills in the center and sends the bundle later.
        final Bundle bundle = new Bundle();
        bundle.putString("nearby_name", nearbyParser.getNearbyName());
        bundle.putBoolean("from_openapi", true);
        bundle.putString("OpenApiJumpTo", nearbyParser.getJumpTo());
        BundleHelper.putParam(bundle, "direct_nearbysearch_key", nearbyParser.getSearchKey());
        BundleHelper.putParam(bundle, "nearby_search_radius", nearbyParser.getRadius());
        Map<String, String> extParams = new HashMap<String, String>();
        // da_thirdpar is copied first, so an entry with the same key in the parsed ext params
        // replaces it during putAll.
        if (nearbyParser.getParam("da_thirdpar") != null) {
            extParams.put("da_thirdpar", nearbyParser.getParam("da_thirdpar"));
        }
        if (nearbyParser.getExtParams().size() > 0) {
            // If putAll throws, the exception is ignored and the map keeps whatever was added
            // before it.
            try {
                extParams.putAll(nearbyParser.getExtParams());
            } catch (Exception e) {
            }
        }
        // The map built here is a HashMap, which is Serializable, so the cast holds.
        bundle.putSerializable("ext_params", (Serializable) extParams);
        LocationWaiter waiter = new LocationWaiter();
        // Location params are added only inside the callback, so MY_LOCATION reads the position
        // after the waiter reports it ready.
        waiter.waitForLocation(new LocationWaiter.LocationReadyCallback() {
            @Override
            public void onLocationReady() {
                putLocationParams(bundle);
                NearbySearchParser searchController = new NearbySearchParser(
                        aController, EntryHelper.EntryMode.CLEAN_MODE);
                searchController.handleArguments(bundle);
            }
        });
    }

    /**
     * 保存一些用来标记和区分地理位置信息的参数
     */
    private void putLocationParams(Bundle bundle) {
        // MY_LOCATION takes the current position from EntryHelper, and CENTER_POINT takes the
        // URL's point; any other type adds no center and no wherefrom tag.
        switch (nearbyParser.getLocationType()) {
        case MY_LOCATION:
            Point myLoc = EntryHelper.getMyLocation();
            bundle.putInt("center_pt_y", myLoc.getIntY());
            bundle.putInt("center_pt_x", myLoc.getIntX());
            bundle.putString("wherefrom", "openapicommend");
            break;
        case CENTER_POINT:
            bundle.putInt("center_pt_x", nearbyParser.getCenterPoint()
                    .getIntX());
            bundle.putInt("center_pt_y", nearbyParser.getCenterPoint()
                    .getIntY());
            bundle.putString("wherefrom", "poipoint");
            break;
        default:
            break;
        }
    }

}

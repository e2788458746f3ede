/*
 * Reads a route link into a route type and a route search parameter. toRouteType maps the mode
 * text to a route type, and the route page parser uses it too. getRouteParam builds a fresh
 * parameter, fills the start and end nodes from origin and destination, and fills the city names
 * from the region parameters.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.parser;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;

/**
 * bdapp://map/direction?origin=..&destination=..&mode=driving|transit|walking|riding|navigation.
 * origin and destination are "name:x|latlng:lat,lng", "lat,lng" or a name. Route types: driving 0,
 * transit 1, walking 2, riding 3, navigation -1; no mode -2 (the caller takes driving).
 */
public class RouteUrlParser extends BaseUrlParser {

    public RouteUrlParser(String url) {
        super(url);
    }

    static int toRouteType(String mode) {
        // Mode names match case-sensitively, so "Driving" or any unknown word gives -2, the same
        // as a missing mode.
        if (mode == null) {
            return -2;
        }
        if ("driving".equals(mode)) {
            return RouteSearchParam.VehicleTypeCar;
        } else if ("transit".equals(mode)) {
            return RouteSearchParam.VehicleTypeBus;
        } else if ("walking".equals(mode)) {
            return RouteSearchParam.VehicleTypeFoot;
        } else if ("riding".equals(mode)) {
            return RouteSearchParam.VehicleTypeBike;
        } else if ("navigation".equals(mode)) {
            return -1;
        }
        return -2;
    }

    public int getRouteType() {
        return toRouteType(getParam("mode"));
    }

    /**
     * A new parameter each call, so a caller may fill it in.
     */
    public RouteSearchParam getRouteParam() {
        RouteSearchParam param = new RouteSearchParam();
        fillNode(param.mStartNode, getParam("origin"));
        fillNode(param.mEndNode, getParam("destination"));
        String region = getParam("region");
        if (!TextUtils.isEmpty(region)) {
            param.mCurrentCityName = region;
        }
        String startRegion = getParam("origin_region");
        // Each end's city falls back to region. For example, region=Beijing with no origin_region
        // gives a start city of Beijing; with neither parameter the start city is null.
        param.mStartCityName = TextUtils.isEmpty(startRegion) ? region : startRegion;
        String endRegion = getParam("destination_region");
        param.mEndCityName = TextUtils.isEmpty(endRegion) ? region : endRegion;
        return param;
    }

    private void fillNode(RouteSearchNode node, String value) {
        OpenApiUtils.CompositePoint composite =
                OpenApiUtils.parseCompositePoint(value, getCoordType(), "latlng", "name");
        // A name from the composite is used even when no point came with it, so a name without a
        // point yields a node with only a keyword.
        if (composite.name != null) {
            node.keyword = composite.name;
        }
        if (composite.point != null) {
            node.pt = composite.point;
            // Keeps a node that has a point from ending with a null keyword: an empty keyword
            // becomes the name, or "" when there is no name.
            if (TextUtils.isEmpty(node.keyword)) {
                node.keyword = composite.name == null ? "" : composite.name;
            }
        }
    }

    public int getCallTarget() {
        // A missing or unreadable call_target gives 0.
        return getIntParam("call_target", 0);
    }

    public String getType() {
        return getParam("type");
    }

    public String getBusResultIndex() {
        return getParam("bus_result_index");
    }
}

/*
 * Handles direction links. The route parser yields a route search parameter and a route type;
 * isAvailable checks them, and execute waits for a location fix before acting. Type -1 launches
 * navigation between the two points. Type -2, rewritten to 0, and every other type store the
 * parameter in the route data manager and pass a Bundle to the route result observer in clean
 * mode. fillMyLocation is shared with subclasses and replaces a missing or "my location" endpoint
 * with the device position.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.navigation.RouteNaviLauncher;
import com.baidu.baidumaps.entry.parse.RouteResultObserver;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.parser.RouteUrlParser;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.Point;

public class DirectionApiCommand extends ApiCommand {

    /**
     * Protected so subclasses such as the driving command can read the parsed parameters and route
     * type.
     */
    protected RouteUrlParser routeUrlParser;

    public DirectionApiCommand(String url) {
        routeUrlParser = new RouteUrlParser(url);
    }

    @Override
    public boolean isAvailable() {
        RouteSearchParam routeSearchParam = routeUrlParser.getRouteParam();
        int routeType = routeUrlParser.getRouteType();
        switch (routeType) {
            // Type -1 needs only one endpoint with a valid point; keywords are not checked here.
            case -1:
                if (OpenApiUtils.isValidPoint(routeSearchParam.mStartNode.pt)
                        || OpenApiUtils.isValidPoint(routeSearchParam.mEndNode.pt)) {
                    return true;
                }
                break;
            case -2:
                // Type -2 is accepted without checking either endpoint.
                return true;
            default:
                // Every other type needs at least one non-empty endpoint keyword and at least one
                // endpoint that isNodeReady accepts. For example, start "起点" with no valid point
                // plus an empty end keyword still passes, because the empty end node counts as
                // ready.
                if ((!TextUtils.isEmpty(routeSearchParam.mStartNode.keyword) || !TextUtils
                        .isEmpty(routeSearchParam.mEndNode.keyword))
                        && (isNodeReady(routeSearchParam.mStartNode) || isNodeReady(routeSearchParam.mEndNode))) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void execute(final OpenApiController controller) {
        LocationWaiter locationHelper = new LocationWaiter();
        locationHelper.waitForLocation(new LocationWaiter.LocationReadyCallback() {
            @Override
            public void onLocationReady() {
                navigateToRoute(controller);
            }
        });
    }

    protected void fillMyLocation(RouteSearchParam routeSearchParam) {
        // If the start has a real keyword (non-empty and not "我的位置", "my location"), the end is
        // filled from the current location when it is empty or "我的位置". Otherwise the start is
        // filled. One call never replaces both: start "A" with end "" fills the end, while start
        // "" with end "B" fills the start.
        if (!TextUtils.isEmpty(routeSearchParam.mStartNode.keyword)
                && !"我的位置".equals(routeSearchParam.mStartNode.keyword)) {
            if (TextUtils.isEmpty(routeSearchParam.mEndNode.keyword)
                    || "我的位置".equals(routeSearchParam.mEndNode.keyword)) {
                routeSearchParam.mEndNode = useCurrentLocation(routeSearchParam.mEndNode);
            }
        } else {
            routeSearchParam.mStartNode = useCurrentLocation(routeSearchParam.mStartNode);
        }
    }

    private void navigateToRoute(OpenApiController controller) {
        RouteSearchParam routeSearchParam = routeUrlParser.getRouteParam();
        // Runs only from the location callback, so the current position is read after the waiter
        // reports a fix.
        fillMyLocation(routeSearchParam);
        int routeType = routeUrlParser.getRouteType();
        switch (routeType) {
            case -2:
                // -2 becomes 0 and falls into the default branch, so the observer always sees
                // route type 0 for it.
                routeType = 0;
                // fall through
            default:
                Bundle bundle = new Bundle();
                // The route parameter travels through the route data manager singleton; the bundle
                // carries only the type and flags.
                RouteDataManager.getInstance().setRouteSearchParam(routeSearchParam);
                bundle.putInt("route_type", routeType);
                bundle.putBoolean("open_api_route", true);
                bundle.putInt("call_target", routeUrlParser.getCallTarget());
                bundle.putString("type", routeUrlParser.getType());
                // The bus result index key is added only when it is non-empty.
                if (!TextUtils.isEmpty(routeUrlParser.getBusResultIndex())) {
                    bundle.putString("bus_result_index", routeUrlParser.getBusResultIndex());
                }
                RouteResultObserver parser =
                        new RouteResultObserver(controller, EntryHelper.EntryMode.CLEAN_MODE);
                parser.handleBundle(bundle);
                break;
            case -1:
                RouteNaviLauncher navigationRedirector =
                        new RouteNaviLauncher(controller, EntryHelper.EntryMode.MAP_MODE);
                navigationRedirector.navigate(routeSearchParam.mStartNode.pt,
                        routeSearchParam.mEndNode.pt,
                        routeSearchParam.mStartNode.keyword,
                        routeSearchParam.mEndNode.keyword);
                // After navigation starts, the host activity is finished, but only in that one
                // entry mode of the controller.
                if (controller.getMode() == EntryHelper.EntryMode.BAIDU_MODE) {
                    controller.getActivity().finish();
                }
                break;
        }
    }

    private boolean isNodeReady(RouteSearchNode node) {
        // The placeholder keywords "起点" (start) and "终点" (end) make a node ready only if it also
        // has a valid point. Any other keyword, including an empty one, counts as ready.
        if ("起点".equals(node.keyword) || "终点".equals(node.keyword)) {
            return OpenApiUtils.isValidPoint(node.pt);
        }
        return true;
    }

    private RouteSearchNode useCurrentLocation(RouteSearchNode node) {
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        // The location is used only when both coordinates are positive; otherwise the node comes
        // back unchanged. Coordinates are truncated to int, with longitude as x and latitude as y.
        // The city comes from the map center, not from the location.
        if (locData != null && locData.latitude > 0 && locData.longitude > 0) {
            node.keyword = "我的位置";
            node.pt = new Point((int) locData.longitude, (int) locData.latitude);
            node.type = 1;
            node.cityID = String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity());
        }
        return node;
    }

}

/*
 * Runs a route search from entry bundles and opens the matching result page once the search
 * answers. The constructor registers this object as an observer on its own RouteController. Either
 * handleBundle sets the vehicle type and starts the search, or the inherited address resolution
 * calls onRouteParamResolved to start it. Each answer arrives in update, which closes the progress
 * dialog and dispatches to handleResponse or handleSearchError. Every page opener and the final
 * error path call dismissDialog, which unregisters the observer and nulls routeController, so
 * later answers are dropped by the null check in handleResponse.
 */
package com.baidu.baidumaps.entry.parse;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.EntryPage;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.route.bus.page.RouteResultBusDMPage;
import com.baidu.baidumaps.route.bus.page.RouteResultBusPage;
import com.baidu.baidumaps.route.car.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.citycrossbus.page.RouteResultCityCrossBusPage;
import com.baidu.baidumaps.route.footbike.page.RouteResultBikeDetailMapPage;
import com.baidu.baidumaps.route.footbike.page.RouteResultFootDetailMapPage;
import com.baidu.baidumaps.route.input.RouteController;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.search.RouteResponse;
import com.baidu.baidumaps.route.util.BusOverlayManager;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RouteResultObserver extends RouteAddrParser implements Observer {

    private EntryHelper.EntryMode mode;
    private RouteController routeController;
    /**
     * Kept as the raw bundle string; showBusDetail parses it to choose which bus plan to
     * preselect.
     */
    private String busResultIndex;
    /**
     * Stays 0 unless the bundle carries route_type, and is applied again in onRouteParamResolved.
     */
    private int routeType;
    /**
     * Read in showBusDetail, where values 0 and 1 lead to the bus detail map page.
     */
    private int callTarget;
    private String resultType;

    public RouteResultObserver(OpenApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode);
        EntryHelper.prepareController(this.controller);
        this.mode = mode;
        routeController = new RouteController();
        // From here on, every search answer from this controller reaches update.
        routeController.addRouteObserver(this);
    }

    @Override
    protected void onRouteParamResolved(RouteSearchParam param) {
        // routeController is null once dismissDialog has run, so a resolution that arrives after a
        // page was shown reports an error instead of searching.
        if (routeController != null) {
            routeController.setVehicleType(routeType);
            routeController.searchByVehicleType();
        } else {
            controller.showError("");
        }
    }

    public void handleBundle(Bundle bundle) {
        // Only these two controller types drop their own search registration before the route
        // search starts.
        if (controller instanceof EntryController || controller instanceof EntryPage) {
            controller.unregisterSearch();
        }
        if (bundle.containsKey("bus_result_index")) {
            busResultIndex = bundle.getString("bus_result_index");
        }
        // The -1 default marks an absent key, so the vehicle type is set before any search below
        // only when one is supplied.
        if (bundle.getInt("route_type", -1) != -1) {
            routeType = bundle.getInt("route_type");
            routeController.setVehicleType(routeType);
        }
        // j_map_route wins over open_api_route. With neither key no search is started here, and
        // the remaining keys are just stored.
        if (bundle.containsKey("j_map_route")) {
            routeController.searchFromBundle(bundle);
        } else if (bundle.getBoolean("open_api_route", false)) {
            routeController.applyLaunchBundle(controller.getActivity(), bundle);
            routeController.searchByVehicleType();
        }
        if (bundle.containsKey("call_target")) {
            callTarget = bundle.getInt("call_target");
        }
        if (bundle.containsKey("type")) {
            resultType = bundle.getString("type");
        }
    }

    private void handleSearchError(int errorNo) {
        // Error 14 retries as a walking search and keeps the observer registered, so the walk
        // answer comes back through update. Any other error releases the controller and shows the
        // resolver's message.
        if (errorNo == 14) {
            routeController.searchWalk(null);
        } else {
            dismissDialog();
            controller.showError(SearchResolver.getInstance().getSearchErrorInfo(errorNo));
        }
    }

    /**
     * Every show method releases the controller first, so this observer opens at most one result
     * page; a null bundle shows an empty error.
     */
    private void showCarDetail(Bundle bundle) {
        dismissDialog();
        if (bundle != null) {
            PageRedirector redirector = new PageRedirector(controller, mode);
            redirector.redirect(RouteResultDetailMapPage.class, bundle);
        } else {
            controller.showError("");
        }
    }


    private void showFootDetail(Bundle bundle) {
        dismissDialog();
        if (bundle != null) {
            PageRedirector redirector = new PageRedirector(controller, mode);
            redirector.redirect(RouteResultFootDetailMapPage.class, bundle);
        } else {
            controller.showError("");
        }
    }

    private void showBikeDetail(Bundle bundle) {
        dismissDialog();
        if (bundle != null) {
            PageRedirector redirector = new PageRedirector(controller, mode);
            redirector.redirect(RouteResultBikeDetailMapPage.class, bundle);
        } else {
            controller.showError("");
        }
    }

    /**
     * Preselects one bus plan when bus_result_index points into the stored result. For example,
     * index 2 with 5 routes and a stored search param sets the overlay to route 2, writes
     * open_api_route, call_target and the index into the bundle, and opens the detail map page. A
     * missing bus result, an out-of-range index or a missing search param falls back to the plan
     * list page.
     */
    private void showBusDetail(Bundle bundle) {
        dismissDialog();
        if (bundle != null) {
            PageRedirector redirector = new PageRedirector(controller, mode);
            if (!TextUtils.isEmpty(busResultIndex)) {
                int index = 0;
                try {
                    // A parse failure leaves index at 0, the first plan.
                    index = Integer.parseInt(busResultIndex);
                } catch (NumberFormatException e) {

                }
                Bus busResult = RouteDataManager.getInstance().busResult;
                if (busResult != null) {
                    if (index >= 0) {
                        List<Bus.Routes> mRoutes = busResult.getRoutesList();
                        int mRoutesCounts = mRoutes.size();
                        if (mRoutes != null && mRoutesCounts > 0) {
                            if (index < mRoutesCounts) {
                                RouteSearchParam routeSearchParam = RouteDataManager.getInstance().getRouteSearchParam();
                                if (routeSearchParam != null) {
                                    BusOverlayManager.getInstance().setBusRoutes(mRoutes, index, routeSearchParam.mStartNode, routeSearchParam.mEndNode);
                                    BusOverlayManager.getInstance().updateOverlay();
                                    RouteDataManager.getInstance().setBusRouteIndex(index);
                                    RouteDataManager.getInstance().setBusStepIndex(-1);
                                    bundle.putBoolean("open_api_route", true);
                                    // The outgoing call_target is a boolean, true only when the
                                    // incoming value was 1.
                                    bundle.putBoolean("call_target", callTarget == 1 ? true : false);
                                    bundle.putInt("bus_result_index", index);
                                    switch (callTarget) {
                                        case 0:
                                            redirector.redirect(RouteResultBusDMPage.class, bundle);
                                            break;
                                        case 1:
                                            redirector.redirect(RouteResultBusDMPage.class, bundle);
                                            break;

                                    }
                                    return;
                                }

                            }
                        }
                    }

                }

            }
            redirector.redirect(RouteResultBusPage.class, bundle);
        } else {
            controller.showError("");
        }
    }

    private void showCrossCityBusDetail(Bundle bundle) {
        dismissDialog();
        if (bundle != null) {
            PageRedirector redirector = new PageRedirector(controller, mode);
            redirector.redirect(RouteResultCityCrossBusPage.class, bundle);
        } else {
            controller.showError("");
        }
    }

    /**
     * Besides unregistering, dropping the controller reference makes handleResponse and
     * onRouteParamResolved treat this observer as finished.
     */
    private void dismissDialog() {
        routeController.removeRouteObserver(this);
        routeController = null;
    }


    @Override
    public void update(Observable observable, Object data) {
        RouteResponse response = (RouteResponse) data;
        // The progress dialog is closed on both success and failure before branching.
        MProgressDialog.dismiss();

        if (response.success) {
            handleResponse(response);
        } else {
            handleSearchError(response.errorCode);
        }
    }

    public void handleResponse(RouteResponse response) {

        Activity activity = controller.getActivity();
        // Answers that arrive after the activity is gone, or after a page was already opened, are
        // dropped.
        if (activity == null || activity.isFinishing() || routeController == null) {
            return;
        }

        // The controller processes the answer for this request type before its result bundle is
        // fetched below.
        routeController.handleSearchResult(response.requestType);

        // Request types not listed open no page and leave the observer registered.
        switch (response.requestType) {
            case 3:
                showFootDetail(routeController.returnRouteParams());
                break;
            case 9:
                showFootDetail(routeController.returnRideResult());
                break;
            case 10:
                showBusDetail(routeController.returnBusResult());
                break;
            case 18:
                showCarDetail(routeController.returnCarResult());
                break;
            case 19:
                showCrossCityBusDetail(routeController.returnTransitResult());
                break;
            case 25:
                showBikeDetail(routeController.returnWalkResult());
                break;
        }
    }
}

package com.baidu.baidumaps.component;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.manager.IComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a page of a component through the component platform: the target page and the
 * parameters go into a DISPATCH request (a QUERY one when the caller waits for an answer). Each
 * call reports false when the platform is not up or refuses the request.
 */
public final class ComponentLauncher {
    private static final String RENTCAR = "map.android.baidu.rentcar";
    private static final String ADVERT = "map.android.baidu.advertctrl";

    private ComponentLauncher() {
    }

    public static boolean launch(String comId, String target, Map<String, Object> params) {
        ComRequest request = newRequest(comId, "DISPATCH", target, params);
        try {
            IComponentManager manager = ComponentManager.getComponentManager();
            return manager != null && manager.dispatch(request);
        } catch (ComException e) {
            return false;
        }
    }

    /**
     * Like launch, but the component answers through the handler (which may be null).
     */
    public static boolean launchWithCallback(String comId, String target, Map<String, Object> params,
                                             ComResponseHandler<Object> handler) {
        ComRequest request = newRequest(comId, "QUERY", target, params);
        try {
            IComponentManager manager = ComponentManager.getComponentManager();
            if (manager == null) {
                return false;
            }
            manager.request(request, handler);
            return true;
        } catch (ComException e) {
            return false;
        }
    }

    /** Opens the taxi page of the car component with the start and end in the bundle. */
    public static boolean openTaxi(Bundle bundle) {
        return launch(RENTCAR, "taxi_main_page", toMap(bundle));
    }

    /** Opens the subway map. */
    public static boolean jumpSubway(Bundle bundle) {
        return ComponentRouter.getInstance().jumpSubway(bundle);
    }

    /**
     * Asks the advert component for the route banner and shows the view it answers inside the
     * layout; without an answer the layout stays hidden.
     */
    public static void initBanner(final View bannerLayout, Map<String, Object> params) {
        if (!(bannerLayout instanceof ViewGroup)) {
            return;
        }
        bannerLayout.setVisibility(View.GONE);
        launchWithCallback(ADVERT, "get_route_banner", params, new ComResponseHandler<Object>() {
            @Override
            public Object handleResponse(ComResponse response) {
                Object content = response == null || response.getResponseEntity() == null
                        ? null : response.getResponseEntity().getEntityContentObject();
                if (content instanceof View) {
                    View banner = (View) content;
                    if (banner.getParent() == null) {
                        ((ViewGroup) bannerLayout).removeAllViews();
                        ((ViewGroup) bannerLayout).addView(banner);
                        bannerLayout.setVisibility(View.VISIBLE);
                    }
                }
                return null;
            }
        });
    }

    /** Tells the route banner which route type (bus, car, walk…) the route page now shows. */
    public static void onVehicleTypeChanged(int vehicleType) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("vehicle_type", vehicleType);
        launchWithCallback(ADVERT, "route_type_changed", params, null);
    }

    private static ComRequest newRequest(String comId, String action, String target,
                                         Map<String, Object> params) {
        ComRequest request = new DefaultComRequestFactory().newComRequest(comId, action);
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter(target);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                parameters.putBaseParameter(entry.getKey(), entry.getValue());
            }
        }
        request.setParams(parameters);
        return request;
    }

    private static Map<String, Object> toMap(Bundle bundle) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }
}

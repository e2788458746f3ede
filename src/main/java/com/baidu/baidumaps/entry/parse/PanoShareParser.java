/*
 * Opens a shared panorama link. The heading and pitch in the component parameters become whole
 * numbers, and both the parameters and the bundle are tagged with a "share" source. Once the
 * connectivity check passes and the component platform calls back from initialization, a "pano"
 * DISPATCH request is sent to the indoor or the street page. With no bundle, a bundle without a
 * panorama type, or no connection, the flow redirects to the map frame page in map mode.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.ModeResetter;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.common.check.ConnectionChecker;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.platform.comapi.util.LogUtil2;

public class PanoShareParser extends BaseParser2 {

    public PanoShareParser(OpenApiController controller) {
        super(controller);
    }

    public void parseShare(final Bundle bundle, final ComBaseParams parameters) {
        // One redirector, built before any branch, serves every fallback to the map page.
        final PageRedirector pageRedirector = new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
        if (parameters != null) {
            parameters.putBaseParameter("from_source", "share");
            // Heading comes in as text and goes back as an int. For example "45.7" becomes 45,
            // "-12.9" becomes -12, and empty or unparsable text gives 0, which is logged when
            // parsing fails.
            String tempHeading = (String) parameters.getBaseParameter("heading");
            int heading = 0;
            if (!TextUtils.isEmpty(tempHeading)) {
                try {
                    heading = (int) Double.parseDouble(tempHeading);
                } catch (NumberFormatException e) {
                    LogUtil2.log(e.getMessage());
                }
            }

            // The value is always written, even when it was missing, so the parameter holds an int
            // afterwards.
            parameters.putBaseParameter("heading", heading);

            String tempPitch = (String) parameters.getBaseParameter("pitch");
            int pitch = 0;
            if (!TextUtils.isEmpty(tempPitch)) {
                try {
                    // Pitch follows the same rule as heading: "30.9" becomes 30, and bad text
                    // becomes 0.
                    pitch = (int) Double.parseDouble(tempPitch);
                } catch (NumberFormatException e) {
                    LogUtil2.log(e.getMessage());
                }
            }
            parameters.putBaseParameter("pitch", pitch);

        }

        if (bundle != null) {
            bundle.putString("from_source", "share");
            if (bundle.containsKey("panotype")) {
                final String type = bundle.getString("panotype");
                // Both branches below run the same steps. The type is passed on, and dispatchPano
                // uses it to pick the page.
                if ("inter".equals(type)) {
                    ConnectionChecker.getInstance().check(controller.getActivity(), new ConnectionChecker.Callback() {
                        @Override
                        public void onConnected() {
                            // Dispatch waits for the component platform to report that
                            // initialization has finished, not just for a connection.
                            ComInitiator.getInstance().addCallback(
                                    new ComInitiator.InitCallback() {
                                        @Override
                                        public void onFinish(ComManager platform) {
                                            dispatchPano(parameters, type);
                                        }
                                    });
                        }

                        @Override
                        public void onDisconnected() {
                            // With no connection, no panorama page is opened and the map page is
                            // shown instead.
                            pageRedirector.redirect(MapFramePage.class, null);
                        }
                    });
                } else {
                    ConnectionChecker.getInstance().check(controller.getActivity(), new ConnectionChecker.Callback() {
                        @Override
                        public void onConnected() {
                            ComInitiator.getInstance().addCallback(
                                    new ComInitiator.InitCallback() {
                                        @Override
                                        public void onFinish(ComManager platform) {
                                            dispatchPano(parameters, type);
                                        }
                                    });
                        }

                        @Override
                        public void onDisconnected() {
                            pageRedirector.redirect(MapFramePage.class, null);
                        }
                    });
                }
            } else {
                // A link without a panorama type falls back to the map page.
                pageRedirector.redirect(MapFramePage.class, null);
            }
        } else {
            pageRedirector.redirect(MapFramePage.class, null);
        }
    }

    /**
     * Sets the target page from the type: "inter" picks indoor_scape_page, and any other value,
     * null included, picks street_scape_page. The parameters are then sent with the DISPATCH
     * request.
     */
    private boolean dispatchPano(ComBaseParams parameters, String type) {
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComRequest requestDispatch = factory.newComRequest("pano", "DISPATCH");
        if ("inter".equals(type)) {
            parameters.setTargetParameter("indoor_scape_page");
        } else {
            parameters.setTargetParameter("street_scape_page");
        }
        // the entry flow ends on the pano page, over the map, as a component link's does
        new ModeResetter(controller, EntryHelper.EntryMode.MAP_MODE);
        return dispatchRequest(parameters, requestDispatch);
    }

    private boolean dispatchRequest(ComBaseParams parameters, ComRequest request) {
        // The parameters are attached just before dispatch, so the target set in dispatchPano goes
        // with them.
        request.setParams(parameters);
        boolean flag = false;
        try {
            // A ComException is swallowed and leaves the result false, just as a refused dispatch
            // does.
            flag = ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }
        return flag;
    }
}

/*
 * Opens an app component named in the link once a location fix is ready. The parser splits the URL
 * into a component and a component name. The callback first drops the waiter's listeners, then
 * redirects to the component that the entry helper resolves from that name.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.navigation.ComponentRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.parser.ComponentUrlParser;

public class ComponentApiCommand extends ApiCommand {

    private ComponentUrlParser componentUrlParser;

    public ComponentApiCommand(String url) {
        componentUrlParser = new ComponentUrlParser(url);
    }

    @Override
    public boolean isAvailable() {
        // Always reports available, so any link reaches execute whatever the parser made of it.
        return true;
    }


    @Override
    public void execute(final OpenApiController controller) {
        final LocationWaiter locationHelper = new LocationWaiter();
        locationHelper.waitForLocation(new LocationWaiter.LocationReadyCallback() {
            @Override
            public void onLocationReady() {
                locationHelper.removeAllListeners();
                ComponentRedirector redirector = new ComponentRedirector(controller, componentUrlParser.getComponent());
                redirector.redirect(EntryHelper.resolveComponent(componentUrlParser.getComponentName()));
            }
        });
    }
}

/*
 * Opens a fixed campaign page in the web shell page once a location fix is ready. Appended as
 * query parameters are the last location city code, the current longitude and latitude as
 * integers, a "bt=third" marker, and the URL builder's location parameters. It also records a
 * start time for performance monitoring under the page type key.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;

import com.baidu.baidumaps.common.util.MapUrlBuilder;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.webshell.WebShellPage;

/**
 * 欢乐送活动
 *
 */
public class HappyShareApiCommand extends ApiCommand {
    private static final String JUSTFORFUN = "http://map.example/zt/happy/mobile";

    /**
     * The link is not parsed, so every URL behaves the same.
     */
    public HappyShareApiCommand(String url) {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void execute(final OpenApiController controller) {
        LocationWaiter locationHelper = new LocationWaiter();
        locationHelper.waitForLocation(new LocationWaiter.LocationReadyCallback() {
            @Override
            public void onLocationReady() {
                openHappyShare(controller);
            }
        });
    }

    private void openHappyShare(OpenApiController controller) {
        String webPageType = "WebPG";
        Bundle bundle = new Bundle();
        String url = JUSTFORFUN;
        // A "?" is added when missing, and each parameter then starts with "&", giving for example
        // "...?&cityid=131&x=...".
        if (!url.contains("?")) {
            url = url + "?";
        }
        url = url + "&cityid=" + GlobalConfig.getInstance().getLastLocationCityCode();
        url = url + "&x=" + (int)LocationManager.getInstance().getCurLocation(null).longitude;
        url = url + "&y=" + (int)LocationManager.getInstance().getCurLocation(null).latitude;
        url = url + "&bt=third";
        url = url + MapUrlBuilder.getLocationParams();
        bundle.putString("webview_url", url);
        bundle.putString("WebPagType", webPageType);
        // The same page type string goes into the bundle and serves as the monitor's key.
        PerformanceMonitor.getInstance().addStartTime(webPageType, System.currentTimeMillis());
        PageRedirector pageRedirector = new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
        pageRedirector.redirect(WebShellPage.class, bundle);
    }

}

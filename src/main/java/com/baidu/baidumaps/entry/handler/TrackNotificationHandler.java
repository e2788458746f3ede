/*
 * Opens track-recording and navigation-result pages in response to a notification intent, chosen
 * by the integer extra track_notification_invoke_which_page. First it always asks the traffic
 * radio component to exit its UI. Then most cases log a statistics event and redirect through
 * PageRedirector, each case choosing its own mode. Four cases use NORMAL_MODE while a navigation
 * is running and MAP_MODE otherwise, as decided by isNaviRunning. Tags outside 1000 to 1005,
 * including a missing extra, return false.
 */
package com.baidu.baidumaps.entry.handler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;
import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.track.map.TrackCollectMapPage;
import com.baidu.baidumaps.track.navi.TrackNaviResultPage;
import com.baidu.baidumaps.track.page.TrackMainPage;
import com.baidu.baidumaps.track.page.TrackRenamePage;
import com.baidu.baidumaps.track.service.TrackRecordServiceHolder;
import com.baidu.baidumaps.track.service.TrackRecordStatus;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baiduwalknavi.bikeui.BikeNaviPage;
import com.baidu.baiduwalknavi.ui.BWalkNaviPage;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.chain.IntentListener;
import com.baidu.platform.comapi.util.LogUtil2;

public class TrackNotificationHandler extends IntentHandler implements IntentListener<Intent> {

    /**
     * Class names compared with the top page name in isNaviRunning.
     */
    private static final String BIKE_NAVI_PAGE = BikeNaviPage.class.getName();
    private static final String WALK_NAVI_PAGE = BWalkNaviPage.class.getName();

    private static final String TAG = TrackNotificationHandler.class.getSimpleName();

    public TrackNotificationHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        // A missing extra yields 0, which matches no case.
        final int pageTag = intent.getIntExtra("track_notification_invoke_which_page", 0);

        // Runs for every intent, including the ones this handler then declines.
        closeTrafficRadio();

        Log.e(TAG, "pageTag=" + pageTag);
        switch (pageTag) {
            case 1000:
                // The from_record flag decides which statistics key is logged; a missing flag
                // counts as false.
                if (intent.hasExtra("track_notification_invoke_from_record")
                        && intent.getBooleanExtra("track_notification_invoke_from_record", false)) {
                    ControlLogStatistics.getInstance().addLog("FMWidget.endRecordClick");
                } else {
                    ControlLogStatistics.getInstance().addLog("FMTraInform.clickTraRecord");
                }

                // Opens the track main page with the stop flag set.
                Bundle bundle = new Bundle();
                bundle.putBoolean("track_notification_invoke_stop", true);
                final PageRedirector collectPr;
                if (isNaviRunning()) {
                    collectPr = new PageRedirector(controller, EntryHelper.EntryMode.NORMAL_MODE);
                } else {
                    collectPr = new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
                }
                collectPr.redirect(TrackMainPage.class, bundle);
                break;
            case 1001:
                if (intent.hasExtra("track_notification_invoke_from_record")
                        && intent.getBooleanExtra("track_notification_invoke_from_record", false)) {
                    ControlLogStatistics.getInstance().addLog("FMWidget.enterRecord");
                } else {
                    ControlLogStatistics.getInstance().addLog("FMTraInform.stopTraRecord");
                }

                // Always uses NORMAL_MODE. While recording, the collect map page opens without
                // arguments. In any other status it gets track_notification_invoke set.
                final PageRedirector pr = new PageRedirector(controller, EntryHelper.EntryMode.NORMAL_MODE);
                TrackRecordStatus trackRecordStatus = TrackRecordServiceHolder.getInstance().getStatus();
                if (trackRecordStatus == TrackRecordStatus.RECORDING) {
                    pr.redirect(TrackCollectMapPage.class);
                } else {
                    Bundle bdl = new Bundle();
                    bdl.putBoolean("track_notification_invoke", true);
                    pr.redirect(TrackCollectMapPage.class, bdl);
                }

                break;
            case 1002:
                Bundle resultArgs = new Bundle();
                // The guid is passed on as read, or null if the extra is absent, together with a
                // fixed provoke type.
                String guid = intent.getStringExtra("track_result_page_guid");
                Log.e(TAG, "guid=" + guid);
                resultArgs.putString("provoke_type_bundle_key", "provoke_type_custom");
                resultArgs.putString("guidstring_bundle_key", guid);

                PageRedirector prt = new PageRedirector(controller, EntryHelper.EntryMode.NORMAL_MODE);
                prt.redirect(TrackNaviResultPage.class, resultArgs);
                break;
            case 1003:
                // The redirect happens inside the callback, so it may occur after handle has
                // already returned true.
                LocationWaiter locationWaiter = new LocationWaiter();
                locationWaiter.waitForLocation(new LocationWaiter.LocationReadyCallback() {

                    @Override
                    public void onLocationReady() {
                        ControlLogStatistics.getInstance().addLog("FMWidget.stepFMClick");
                        LocationManager locationManager = LocationManager.getInstance();
                        // Validity is checked again because the callback can run after a location
                        // change. Without a valid fix, the entry fails with the generic error.
                        if (locationManager.isLocationValid()) {
                            LocationManager.LocData loc = locationManager.getCurLocation(null);
                            double lng = loc.longitude;
                            double lat = loc.latitude;
                            // The current longitude and latitude go to the rename page with
                            // from_sign_in set.
                            Bundle bundle = new Bundle();
                            bundle.putDouble("place_lng", lng);
                            bundle.putDouble("place_lat", lat);
                            bundle.putBoolean("from_sign_in", true);
                            PageRedirector prSign;
                            if (isNaviRunning()) {
                                prSign = new PageRedirector(controller, EntryHelper.EntryMode.NORMAL_MODE);
                            } else {
                                prSign = new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
                            }
                            prSign.redirect(TrackRenamePage.class, bundle);
                        } else {
                            controller.fail();
                        }
                    }
                });
                break;
            case 1004:
                ControlLogStatistics.getInstance().addLog("FMWidget.recordClick");
                // Opens the track main page and asks it to show the custom track selector.
                Bundle customBundle = new Bundle();
                customBundle.putBoolean("track_notification_show_custom_track_sel", true);
                PageRedirector prCT;
                if (isNaviRunning()) {
                    prCT = new PageRedirector(controller, EntryHelper.EntryMode.NORMAL_MODE);
                } else {
                    prCT = new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
                }
                prCT.redirect(TrackMainPage.class, customBundle);
                break;
            case 1005:
                ControlLogStatistics.getInstance().addLog("FMWidget.goMainPage");
                // Opens the track main page with an empty argument bundle.
                Bundle trackBundle = new Bundle();
                PageRedirector prTrack;
                if (isNaviRunning()) {
                    prTrack = new PageRedirector(controller, EntryHelper.EntryMode.NORMAL_MODE);
                } else {
                    prTrack = new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
                }

                prTrack.redirect(TrackMainPage.class, trackBundle);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Returns true when BaiduNaviManager reports that navigation has begun. It also returns true
     * when EntryHelper's top page name is the bike or walk navigation page. An empty top page name
     * counts as neither.
     */
    private boolean isNaviRunning() {
        String currentPage = EntryHelper.getTopPageName(controller);
        BaiduNaviManager naviManager = BaiduNaviManager.getInstance();

        boolean isOtherNavi = false;
        if (!TextUtils.isEmpty(currentPage)) {
            if (currentPage.equals(BIKE_NAVI_PAGE) || currentPage.equals(WALK_NAVI_PAGE)) {
                isOtherNavi = true;
            }
        }

        return naviManager.isNaviBegin() || isOtherNavi;
    }

    /**
     * Sends a QUERY request with target exit_trafficradio_ui to the traffic radio component. The
     * response is ignored, and a ComException is only logged, so handle continues either way.
     */
    private void closeTrafficRadio(){
        ComRequest comRequest = new DefaultComRequestFactory().newComRequest("map.android.baidu.trafficradio", "QUERY");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("exit_trafficradio_ui");
        comRequest.setParams(params);
        try {
            ComponentManager.getComponentManager().request(comRequest, new ComResponseHandler<Object>() {
                @Override
                public Object handleResponse(ComResponse response) {
                    return null;
                }
            });
        } catch (ComException e) {
            LogUtil2.log("failed to close radio condition");
        }
    }
}

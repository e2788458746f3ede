/*
 * Starts walking navigation from a computed WalkPlan. startNavi checks the service and the plan
 * and stores the mode, page tag, callback and fr tag. prepareNavData then gives the navigator the
 * location and the remaining time and distance, registers for GPS updates and checks GPS. With GPS
 * off, a dialog leads to the settings, and the provider callbacks re-run the check. Once GPS is
 * on, startNavigation stops the updates, logs the click, and builds an EntryParam for
 * WalkNaviLauncher from the mode and the distance checks. A six-second countdown refreshes a
 * position dialog and launches when it ends.
 */
package com.baidu.baiduwalknavi.streetscape;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidumaps.route.util.BikePlanHelper;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.route.util.WalkPlanHelper;
import com.baidu.baiduwalknavi.WalkNavigatorProvider;
import com.baidu.baiduwalknavi.WalkNaviLauncher;
import com.baidu.baiduwalknavi.data.RouteInfoStore;
import com.baidu.baiduwalknavi.param.EntryParam;
import com.baidu.baiduwalknavi.param.NaviParamFactory;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

/**
 * Registered with the LocationManager as a GPS listener, so that switching the provider on or off
 * resumes the start flow.
 */
public class WalkNaviStarter implements LocationListener {
    /**
     * 步行导航启动的帮助类，启动导航以及一些辅助功能，如（位置检测，GPS检测）
     */
    private Activity activity;

    /**
     * Set only in the constructor; read by startNaviWithMode and by isNearRoute.
     */
    private WalkPlan walkPlan;

    // 来源标记（fr）
    private String fromTag;

    /**
     * 进入步行导航的模式
     */
    private int naviMode;
    /**
     * Prefix of the statistics log key written in startNavigation.
     */
    private String pageTag;

    /**
     * 供其它页面调用的,用于通知页面的回调方法
     *
     */

    public interface NaviCallback {
        public void onReady();
    }

    private NaviCallback callback = null;

    public WalkNaviStarter(Context context, WalkPlan plan) {
        // The cast requires an Activity; any other Context type throws ClassCastException.
        activity = (Activity) context;
        walkPlan = plan;
    }

    public WalkPlan getWalkPlan() {
        return walkPlan;
    }

    /**
     * 开始步行导航
     *
     * @param naviMode 进入步行导航的模式
     * @param pageTag  标记发起的page
     * @param bundle   供其它页面调用时，一些信息传递需求
     * @param listener 供其它页面调用时的回调接口
     */
    public void startNavi(final int naviMode, final String pageTag, final Bundle bundle,
            final NaviCallback listener) {
        // If the service is unavailable, a toast is shown and the method returns before any state
        // is stored.
        if (!NavigationSupport.getInstance().checkWalkNaviAvailable()) {
            MToast.show(MapSdk.getAppContext(), "抱歉，服务不可用");
            return;
        }

        // Street road display is turned off before the plan check, so it stays off even when the
        // plan is then rejected.
        MapViewFactory.getInstance().getMapView().setStreetRoad(false);

        // For an unsupported plan the flow ends here, and the mode, tag and callback are not
        // stored.
        if (WalkPlanHelper.isNaviUnsupported(walkPlan)) {
            return;
        }

        this.naviMode = naviMode;
        this.pageTag = pageTag;
        this.callback = listener;
        // When bundle is null, fromTag keeps its earlier value.
        if (bundle != null) {
            this.fromTag = bundle.getString("fr");
        }

        prepareNavData();

    }

    private void prepareNavData() {

        // 当前定位点
        Point curLocPoint = RouteUtils2.getCurrentLocationPoint();
        // The navigator gets the current location before the GPS check.
        WalkNavigatorProvider.getNavigator().setLocPoint(curLocPoint);

        // 剩余路程信息
        Bundle mRemainInfoBundle = new Bundle();
        int time = WalkPlanHelper.getDuration(walkPlan);
        // Each value is put only when positive, so a zero duration leaves the time key out of the
        // bundle.
        if (time > 0) {
            mRemainInfoBundle.putString("time", StringFormatUtils.formatTimeString(time));
        }
        int distance = WalkPlanHelper.getDistance(walkPlan);
        if (distance > 0) {
            mRemainInfoBundle.putString("distance", StringFormatUtils.formatDistanceString(distance));
        }
        WalkNavigatorProvider.getNavigator().setRemainInfoBundle(mRemainInfoBundle);
        // Updates are requested before the GPS check, so the provider callbacks can re-run the
        // check if the user turns GPS on from the dialog.
        requestLocationUpdates(activity);
        checkGpsAndProceed();
    }

    public void notifyCallback() {
        // Does nothing when startNavi was given no listener.
        if (callback != null) {
            callback.onReady();
        }

    }

    /**
     * 根据不同的模式进入步行导航
     */
    private void startNaviWithMode(int naviMode) {

        // 当前定位点
        Point curLocPoint = RouteUtils2.getCurrentLocationPoint();
        // 起点
        Point starPoint = new Point(walkPlan.getOption().getStart().getSpt(0),
                walkPlan.getOption().getStart().getSpt(1));
        // 终点
        Point endPoint = new Point(walkPlan.getOption().getEnd(0).getSpt(0),
                walkPlan.getOption().getEnd(0).getSpt(1));
        // 封装导航引擎参数
        EntryParam mEntryParam = NaviParamFactory.createEntryParam();
        // The navigation start is the current location, not the plan's start; starPoint is used
        // only for the via-point check.
        mEntryParam.setNaviMode(naviMode);
        mEntryParam.setStart(curLocPoint.getIntX(), curLocPoint.getIntY(),
                walkPlan.getOption().getStartCity().getCode());
        // There is one slot per end, and every city entry takes the city code of the first end.
        int[] xs = new int[walkPlan.getOption().getEndList().size()];
        int[] ys = new int[walkPlan.getOption().getEndList().size()];
        int[] cities = new int[walkPlan.getOption().getEndList().size()];
        for (int i = 0; i < walkPlan.getOption().getEndList().size(); i++) {
            xs[i] = walkPlan.getOption().getEnd(i).getSpt(0);
            ys[i] = walkPlan.getOption().getEnd(i).getSpt(1);
            cities[i] = walkPlan.getOption().getEndCity(0).getCode();
        }
        mEntryParam.setEnds(xs, ys, cities);
        mEntryParam.setFrom(fromTag);
        // 途经点
        Point viaPoint = null;
        // With two or more ends, the second end is treated as the via point.
        if (xs.length >= 2) {
            viaPoint = new Point(xs[1], ys[1]);
        }
        // 起终点信息维护
        RouteInfoStore.getInstance().setStartName(activity.getString(R.string.string_my_location));
        RouteInfoStore.getInstance().setEndName(walkPlan.getOption().getEnd(0).getWd());
        // The stored end point is cleared; only the end name is kept.
        RouteInfoStore.getInstance().setEndPoint((Point) null);

        // Modes 2 and 3 always launch with route data mode 0. Any other mode passes the serialized
        // plan with route data mode 2, but only if the via-point check or the nearness check lets
        // it through.
        if (naviMode == 2) {
            mEntryParam.setRouteDataMode(0);
            WalkNaviLauncher.start(activity, mEntryParam, this);
        } else if (naviMode == 3) {
            mEntryParam.setRouteDataMode(0);
            WalkNaviLauncher.start(activity, mEntryParam, this);
        } else {
            // 是否有途经点
            if (viaPoint != null) {
                // 有途经点
                boolean isViaPointTooClose = isViaPointTooClose(starPoint, endPoint, viaPoint);
                // When the via point is too close, a toast has already been shown and nothing is
                // launched.
                if (!isViaPointTooClose) {
                    mEntryParam.setRouteDataMode(2);
                    mEntryParam.setRouteBuffer(walkPlan.toByteArray());
                    WalkNaviLauncher.start(activity, mEntryParam, this);
                }
            } else {
                // 无途经点
                boolean isNearRoute = isNearRoute(curLocPoint);
                // isNearRoute returning true means too close; it shows the toast itself, and no
                // launch follows.
                if (!isNearRoute) {
                    mEntryParam.setRouteDataMode(2);
                    mEntryParam.setRouteBuffer(walkPlan.toByteArray());
                    WalkNaviLauncher.start(activity, mEntryParam, this);
                }
            }
        }
    }

    public boolean isNearby(Point start, Point curLoc) {
        if (start == null || curLoc == null) {
            return false;
        }
        // The distance is cut to an int before the comparison, so 79.9 counts as nearby and 80.0
        // does not.
        double preCurDis = AppTools.getDistanceByMc(start, curLoc);
        if ((int) (preCurDis) < 80) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查是否与途经点太近 return true, 如果与两端太近.
     */
    private boolean isViaPointTooClose(Point start, Point end, Point via) {
        // A missing activity or endpoint counts as too close, which blocks the launch without a
        // toast.
        if ((activity == null) || (start == null) || (end == null)) {
            return true;
        }
        if (RouteUtils2.isTooCloseWithVia(start, end, via)) {
            MToast.show(MapSdk.getAppContext(), R.string.foot_navi_too_close);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The dialog that the countdown updates; while it is null, onTick cancels the timer.
     */
    private BMAlertDialog positionDiffDialog;
    /**
     * Counts down 6000 ms in ticks of 1000 ms.
     */
    CountDownTimer positionCheckTimer = new CountDownTimer(6 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (positionDiffDialog != null) {
                // Integer division drops the remainder, so 4500 ms left shows as 4.
                positionDiffDialog.updateMessage(String.format(
                        activity.getString(R.string.walk_navi_position_diff), millisUntilFinished / 1000));
            } else {
                positionCheckTimer.cancel();
            }

        }

        @Override
        public void onFinish() {

            // A missing or finishing activity ends the countdown without launching.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            dismissPositionDialog();

            // This local plan hides the field: the end arrays come from it, while isNearRoute
            // still checks the field plan.
            WalkPlan walkPlan = (WalkPlan) SearchResolver.getInstance()
                    .queryMessageLiteResult(9);
            // 当前定位点
            Point curLocPoint = RouteUtils2.getCurrentLocationPoint();
            boolean isNearRoute = isNearRoute(curLocPoint);
            if (!isNearRoute) {
                // 封装导航引擎参数
                EntryParam mEntryParam = NaviParamFactory.createEntryParam();
                mEntryParam.setNaviMode(1);
                // Unlike startNaviWithMode, the start city here is the location city, the
                // navigation mode is fixed at 1 and the route data mode is 0.
                mEntryParam.setStart(curLocPoint.getIntX(), curLocPoint.getIntY(),
                        RouteUtils2.getLocationCityId());

                int[] xs = new int[walkPlan.getOption().getEndList().size()];
                int[] ys = new int[walkPlan.getOption().getEndList().size()];
                int[] cities = new int[walkPlan.getOption().getEndList().size()];
                for (int i = 0; i < walkPlan.getOption().getEndList().size(); i++) {
                    xs[i] = walkPlan.getOption().getEnd(i).getSpt(0);
                    ys[i] = walkPlan.getOption().getEnd(i).getSpt(1);
                    cities[i] = walkPlan.getOption().getEndCity(0).getCode();
                }
                mEntryParam.setEnds(xs, ys, cities);
                mEntryParam.setRouteDataMode(0);
                WalkNaviLauncher.start(activity, mEntryParam, WalkNaviStarter.this);
            }

        }
    };

    private void dismissPositionDialog() {
        if (positionDiffDialog != null) {
            try {
                // The reference is cleared only after dismiss returns; if dismiss throws, it stays
                // set.
                positionDiffDialog.dismiss();
                positionDiffDialog = null;
            } catch (Exception e) {
                // do nothing
            }

        }
    }

    public void cancelPositionCheck() {
        if (positionCheckTimer != null) {
            positionCheckTimer.cancel();
            if (positionDiffDialog != null) {
                dismissPositionDialog();
            }
        }
    }

    /**
     * 判断起终点或当前位置与终点是否过近，过近时提示
     *
     * @param curLocPoint
     * @return true, 如果过近. false 不过近
     */
    private boolean isNearRoute(Point curLocPoint) {
        // Returns true, meaning too close, when the activity or the plan is missing, which also
        // blocks the launch.
        if ((activity == null) || (walkPlan == null)) {
            return true;
        }
        // Start and end come from BikePlanHelper.getPlan(), while the distance test below reads
        // walkPlan.
        Point start = BikePlanHelper.getStartPoint(BikePlanHelper.getPlan());
        Point end = BikePlanHelper.getEndPoint(BikePlanHelper.getPlan());
        // Any one of the three checks is enough to show the toast and return true.
        if (RouteUtils2.isTooClose(start, end) || RouteUtils2.isTooClose(curLocPoint, end)
                || RouteUtils2.isTooCloseDistance(BikePlanHelper.getDistance(walkPlan))) {
            MToast.show(MapSdk.getAppContext(), R.string.foot_navi_too_close);
            return true;
        } else {
            return false;
        }
    }

    private BMAlertDialog gpsDialog;

    private void showGpsDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // An earlier dialog is dismissed first, so at most one GPS dialog is held.
        if (gpsDialog != null) {
            gpsDialog.dismiss();
            gpsDialog = null;
        }
        gpsDialog = new BMAlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.string_attention))
                .setMessage(activity.getString(R.string.string_no_gps))
                .setPositiveButton(activity.getString(R.string.string_setting_no_gps),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int button) {
                                try {
                                    // If no activity can handle the location settings intent, a
                                    // toast is shown instead.
                                    Intent service = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                                    activity.startActivity(service);
                                } catch (Exception e) {
                                    MToast.show(activity, activity.getString(R.string.string_rg_no_gps));
                                }

                            }
                        }
                )
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // Back stops location updates, so provider changes no longer re-run
                            // the check. Returning false leaves the key to the dialog's own
                            // handling.
                            stopLocationUpdates();
                        }
                        return false;
                    }
                })
                .create();
        // The activity is checked again because the dialog is shown only on a live activity;
        // failures to show are swallowed.
        if (activity != null && !activity.isFinishing()) {
            try {
                gpsDialog.show();
            } catch (Exception e) {
            }
        }

    }

    private LocationManager locationManager;

    public synchronized void stopLocationUpdates() {
        try {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }

        } catch (Exception e) { // 重复移除时，可能异常
        }
    }

    private void requestLocationUpdates(Context context) {
        try {
            // The manager is fetched once and reused on later calls.
            if (locationManager == null) {
                locationManager = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
            }
            // Asks for GPS updates with 0 ms and 0 m thresholds. Here they serve only to deliver
            // the provider on/off callbacks, since onLocationChanged ignores the fixes.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

        } catch (Exception e) { // 某些手机可能抛异常
        }
    }

    private void checkGpsAndProceed() {
        if (!this.isGpsEnabled()) {
            showGpsDialog();
        } else {
            startNavigation();
        }
    }

    public boolean isGpsEnabled() {
        // Stays false when no manager exists yet or the provider query throws.
        boolean enabled = false;
        if (locationManager != null) {
            try {
                enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) { // 某些手机可能抛异常
            }
        }
        return enabled;
    }

    private void startNavigation() {
        if (activity != null && !activity.isFinishing()) {
            if (gpsDialog != null) {
                gpsDialog.dismiss();
                gpsDialog = null;
            }
        }
        // Updates are stopped before the launch, so later provider changes cannot re-run the GPS
        // check.
        stopLocationUpdates();
        // 步行导航启动统计
        ControlLogStatistics.getInstance().addArg("cityid", RouteUtils2.getLocationCityId());
        ControlLogStatistics.getInstance().addArg("cityname",
                GlobalConfig.getInstance().getLastLocationCityName());
        ControlLogStatistics.getInstance().addArg("type", "navi");
        ControlLogStatistics.getInstance().addArg("activitySource", this.fromTag);
        // The log key is pageTag followed by .bikeNaviClick.
        ControlLogStatistics.getInstance().addLog(pageTag + ".bikeNaviClick");
        startNaviWithMode(naviMode);
        // The navigator's mode is set after startNaviWithMode, even when that method launched
        // nothing.
        WalkNavigatorProvider.getNavigator().setNaviMode(naviMode);
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
        // Turning GPS on re-runs the check, which now proceeds to startNavigation.
        checkGpsAndProceed();
    }

    @Override
    public void onProviderDisabled(String s) {
        // Turning GPS off re-runs the check, which shows the GPS dialog again.
        checkGpsAndProceed();
    }

}

/*
 * Turns a desktop or notification shortcut bundle into either a navigation start or a route search
 * page. A "收藏" type does not wait for location. It looks up the matching saved route and opens it
 * directly if the route holds data, or else falls back to a route search. Every other type first
 * waits for a location fix. It then either navigates from the current location to home, company or
 * a user-supplied place ("导航"), or maps the type to a route_type int and redirects to
 * RouteSearchPage. A driving search may poll on a background thread until the navigation engine is
 * initialised, then hand the bundle back through redirectHandler.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.navigation.ModeResetter;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.navigation.RouteNaviLauncher;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.util.RouteFavoriteManager;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrPage;
import com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comjni.tools.JNITools;

public class NavShortcutParser extends BaseParser2 {

    public NavShortcutParser(EntryController controller) {
        super(controller);
    }

    public void handleRequest(final Bundle bundle) {
        // 收藏路线不等待定位
        String type = bundle.getString(CommonAddrPage.KEY_TYPE);
        if (!TextUtils.isEmpty(type) && TextUtils.equals("收藏", type)) {
            collectRoute(bundle);
            return;
        }

        //统一使用位置依赖
        LocationWaiter waiter = new LocationWaiter();
        // handleNavShortcut runs only from this callback, so the current location read later in
        // navigateToShortcut is requested only after the waiter reports it ready.
        waiter.waitForLocation(new LocationWaiter.LocationReadyCallback() {

            @Override
            public void onLocationReady() {
                handleNavShortcut(bundle);
            }
        });
    }

    /**
     * Logs the click and adds route_type, then asks FavoriteRoutes for a key matching the route
     * built from the bundle. With no key, or with a stored entry lacking data or JSON, it falls
     * back to routeWhenEngineReady with the same bundle.
     */
    private void collectRoute(Bundle bundle) {
        ControlLogStatistics.getInstance().addLog("busCollect_desktop_click");

        // route_type is written before getSyncRoute reads the bundle and before any fallback
        // redirect receives it.
        putRouteType(bundle);
        FavSyncRoute route = RouteFavoriteManager.getSyncRoute(bundle);
        String existKey = FavoriteRoutes.getRouteInstance().getExistKeyByInfo(route);
        if (TextUtils.isEmpty(existKey)) {
            routeWhenEngineReady(bundle);
            return;
        }
        FavSyncRoute favRoute = FavoriteRoutes.getRouteInstance().getFavRouteInfo(existKey);
        if (favRoute != null && favRoute.bHaveData && !TextUtils.isEmpty(favRoute.routeJsonData)) {
            // The ModeResetter is not stored, so its whole effect comes from its constructor.
            new ModeResetter(controller, EntryHelper.EntryMode.MAP_MODE);

            int searchFrom = 15;
            RouteUtils2.openFavRoute(MapSdk.getAppContext(), searchFrom, favRoute);
        } else {
            routeWhenEngineReady(bundle);
        }
    }

    /**
     * When favorite_remind_type is present, nav_short_cut is logged as a home or company
     * notification click. Then "导航" starts navigation, any other non-empty type becomes a route
     * search, and an empty or missing type shows the default error.
     */
    private void handleNavShortcut(Bundle bundle) {
        String type = bundle.getString(CommonAddrPage.KEY_TYPE);
        if (bundle.containsKey("favorite_remind_type")) {
            if (bundle.getString("nav_short_cut").equals("nav_home")) {
                ControlLogStatistics.getInstance().addLog("notifyClickHome");
            } else if (bundle.getString("nav_short_cut").equals("nav_company")) {
                ControlLogStatistics.getInstance().addLog("notifyClickCompany");
            }
        }
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("导航"))
                navigateToShortcut(bundle);
            else {
                putRouteType(bundle);
                routeWhenEngineReady(bundle);
            }
        } else {
            controller.showError((String) null);
        }
    }

    /**
     * The native TransGeoStr2Pt reads the string under "strkey" and writes integer coordinates
     * back into the same bundle as "ptx" and "pty". If those keys are absent, Bundle.getInt yields
     * 0 and the point becomes (0, 0).
     */
    private Point parseGeoPoint(String cdmaPtStr) {
        Bundle transGeoPtBundle = new Bundle();
        Point point = new Point();
        transGeoPtBundle.putString("strkey", cdmaPtStr);
        JNITools.TransGeoStr2Pt(transGeoPtBundle);
        int x = transGeoPtBundle.getInt("ptx");
        int y = transGeoPtBundle.getInt("pty");
        point.setIntX(x);
        point.setIntY(y);

        return point;
    }

    /**
     * nav_short_cut picks the target. Company and home come from CommonPlaceManager, while
     * nav_user_add builds an item from the address and geo strings in the bundle. A null item,
     * such as an unset home or an unknown value, shows the not-set error instead.
     */
    private void navigateToShortcut(Bundle bundle) {
        CommonPlaceManager.CommonPlaceItem commonItem = null;

        if (bundle.getString("nav_short_cut").equals("nav_company")) {
            commonItem = CommonPlaceManager.getInstance().getCompany();
        } else if (bundle.getString("nav_short_cut").equals("nav_home")) {
            commonItem = CommonPlaceManager.getInstance().getHome();
        } else if (bundle.getString("nav_short_cut").equals("nav_user_add")) {
            String addr = bundle.getString("nav_user_add_param_addr");
            String geo = bundle.getString("nav_user_add_param_geo");
            commonItem = new CommonPlaceManager.CommonPlaceItem(addr, geo);
        }
        if (commonItem != null) {
            // The destination comes from the item's geo string, and the start is the current
            // location, labelled with the my_location string.
            Point summitPoint = parseGeoPoint(commonItem.geo);
            Point startpoint = EntryHelper.getMyLocation();

            RouteNaviLauncher navigationRedirector = new RouteNaviLauncher(controller, EntryHelper.EntryMode.MAP_MODE);
            navigationRedirector.navigate(startpoint, summitPoint, MapSdk.getAppContext().getString(R.string.my_location), commonItem.addr);

            // Only in BAIDU_MODE is the entry activity finished after navigation is launched.
            if (controller.getMode() == EntryHelper.EntryMode.BAIDU_MODE)
                controller.getActivity().finish();
        } else {
            controller.showError(controller.getActivity().getString(R.string.not_set_home_or_company));
        }
    }

    /**
     * Maps "公交" to 1, "驾车" to 0, "步行" to 2 and "骑行" to 3. Any other type, including "收藏" and "导航",
     * leaves route_type unset.
     */
    private void putRouteType(Bundle bundle) {
        String type = bundle.getString(CommonAddrPage.KEY_TYPE);
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("公交")) {
                bundle.putInt("route_type", 1);
            } else if (type.equals("驾车")) {
                bundle.putInt("route_type", 0);
            } else if (type.equals("步行")) {
                bundle.putInt("route_type", 2);
            } else if (type.equals("骑行")) {
                bundle.putInt("route_type", 3);
            }
        }
    }

    /**
     * 跳转路线页；驾车时可能在后台线程等待导航引擎初始化完成后再跳转
     */
    private void routeWhenEngineReady(final Bundle bundle) {
        String type = bundle.getString(CommonAddrPage.KEY_TYPE);

        // An empty type logs, shows the default error and opens no page.
        if (TextUtils.isEmpty(type)) {
            NavLogUtils.e("sunhao_openapi", "NavShortParser.queryWaitInject() onerror");
            controller.showError((String) null);
            return;
        }

        // Every non-driving type redirects immediately on the calling thread. Driving waits for
        // the engine only while navigation is enabled and its engine is not yet initialised.
        if (!NavigationSupport.getInstance().isNavigationEnabled() || BaiduNaviManager.sIsBaseEngineInitial || !type.equals("驾车")) {
            NavLogUtils.e("NavShortParser", "queryWaitInject() inject ok, redirect");
            PageRedirector redirector = new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
            redirector.redirect(RouteSearchPage.class, bundle);
            return;
        }

        // Polls every 300 ms until the engine reports either failure or base initialisation. If it
        // failed, no message is sent and no page opens.
        Thread thread = new Thread(new Runnable() {

            // Counts polling rounds for the log line only.
            private int i = 1;

            @Override
            public void run() {
                while (!BaiduNaviManager.sIsEngineInitialFailed && !BaiduNaviManager.sIsBaseEngineInitialized) {
                    NavLogUtils.e("NavShortParser", "queryWaitInject() i" + (i++));
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }
                }

                if (BaiduNaviManager.sIsBaseEngineInitialized) {
                    NavLogUtils.e("NavShortParser", "queryWaitInject() sendmsg");
                    Message msg = new Message();
                    msg.setData(bundle);
                    msg.what = 0;
                    // The bundle travels as message data so the redirect runs on redirectHandler's
                    // thread rather than on this polling thread.
                    redirectHandler.sendMessage(msg);
                }
            }
        });

        thread.start();
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the parser. Message
     * what 0 carries the route bundle from the polling thread and redirects to RouteSearchPage in
     * MAP_MODE.
     */
    private Handler redirectHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    Bundle bundle = msg.getData();
                    PageRedirector redirector = new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
                    redirector.redirect(RouteSearchPage.class, bundle);
                }
                break;

                default:
                    break;
            }
        }
    };
}

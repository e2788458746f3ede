/*
 * Starts turn-by-turn navigation between two map points when navigation support is enabled.
 * navigate makes sure the navigation base engine is initialized, and when it is not, it
 * initializes the engine asynchronously and continues from the success callback. It then hands off
 * to launchRoute. launchRoute either asks the navigation manager to calculate a route into its
 * navigation-route flow or launches the navigator directly, depending on the route configuration.
 * The handler is a second way into launchRoute, driven by messages instead of direct calls.
 */
package com.baidu.baidumaps.entry.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.basestruct.Point;

public class RouteNaviLauncher extends ModeResetter {

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the launcher. A message with what 0 must carry serializable points under start and
     * end and names under startName and endName; any other what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Bundle data = msg.getData();
                RouteNaviLauncher.this.launchRoute(
                        (Point) data.getSerializable("start"),
                        (Point) data.getSerializable("end"),
                        data.getString("startName"), data.getString("endName"));
            }
        }
    };

    public RouteNaviLauncher(OpenApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode);
    }

    /**
     * When navigation support is disabled nothing happens and no error is shown. The parameters
     * are final because the engine-init callback captures them.
     */
    public void navigate(final Point start, final Point end, final String startName, final String endName) {
        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            // 导航基础引擎未初始化时，先异步初始化再发起算路
            if (!BaiduNaviManager.sIsBaseEngineInitialized) {
                // Initialization reports back through the listener: success resumes with the
                // captured points and names, failure surfaces an error through the controller, and
                // the start notification is ignored.
                BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
                    @Override
                    public void engineInitSuccess() {
                        launchRoute(start, end, startName, endName);
                    }

                    @Override
                    public void engineInitStart() {

                    }

                    @Override
                    public void engineInitFail() {
                        controller.showError("检索失败");
                    }
                });
            } else {
                launchRoute(start, end, startName, endName);
            }
        }
    }

    private void launchRoute(Point start, Point end, String startName, String endName) {
        if (RouteConfig.getInstance().isNaviRouteEnabled()) {
            RouteNode startNode = NavMapAdapter.getInstance().getRouteNode(
                    NavMapAdapter.getInstance().getGeoPoint(start, false),
                    startName, null);
            // Both nodes are tagged with from-type 1, but only the start node gets the current
            // location's city id.
            startNode.mFromType = 1;
            startNode.mCityID = RouteUtils2.getLocationCityId();
            RouteNode endNode = NavMapAdapter.getInstance().getRouteNode(
                    NavMapAdapter.getInstance().getGeoPoint(end, false),
                    endName, null);
            endNode.mFromType = 1;
            // The saved route preference is converted to the navigation engine's priority value
            // rather than passed raw.
            int priority = RouteUtils.toNaviPreference(RouteUtils.getSavedPreference());
            int preferenceFlag = 15;
            int routeDisMin = 120;
            BaiduNaviManager.getInstance().calcRouteToNaviRoute(startNode, endNode, null, priority, preferenceFlag, routeDisMin, 1, 3);
        } else {
            controller.getActivity();
            LogUtil.e("SDKHelper", "initEngine sIsBaseEngineInitial=" + BaiduNaviManager.sIsBaseEngineInitial);
            // This branch builds fresh start and end nodes without the from-type or city id set
            // above, and launches the navigator on the controller's activity.
            BaiduNaviManager.getInstance()
                    .launchNavigator(controller.getActivity(),
                            NavMapAdapter.getInstance().getRouteNode(NavMapAdapter.getInstance().getGeoPoint(start, false), startName, null),
                            NavMapAdapter.getInstance().getRouteNode(NavMapAdapter.getInstance().getGeoPoint(end, false), endName, null),
                            null, 1, true, 2);
        }
    }
}

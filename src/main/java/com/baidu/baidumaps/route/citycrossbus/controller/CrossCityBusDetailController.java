/*
 * Controls the cross-city route detail page for one selected plan. loadRouteData() pulls the plan
 * index, a copy of the search parameters and the route lists from the RouteDataManager singleton,
 * draws the matching map overlays and picks the selected route group. Later calls such as
 * shareRoute(), addToFavorite() and buildResultBundle() rely on the routeIndex and searchParam set
 * there. Share and favorite outcomes are reported by posting the reused routeCore message on the
 * default EventBus with an eventType code. While registered through registerSearchModel(), search
 * results arrive in update() and are parsed into RouteDataManager.
 */
package com.baidu.baidumaps.route.citycrossbus.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.baidumaps.route.input.RouteBaseController;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.util.BusOverlayManager;
import com.baidu.baidumaps.route.util.BusRouteSelector;
import com.baidu.baidumaps.route.util.RouteFavoriteManager;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.controller.BusRouteShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

/**
 * @Description 跨城路线详情页的Controller
 */
public class CrossCityBusDetailController extends RouteBaseController {
	private boolean isFromFavorite = false; // 是否是从收藏列表点过来的
	private int routeIndex; // 线路选中的index
	/**
	 * One message instance is reused for every post and only eventType changes before each post,
	 * so a subscriber sees whichever value was set last.
	 */
	private RouteEventMessage routeCore = null;

	private RouteSearchParam searchParam = null;
	/**
	 * Route list as read by the last loadRouteData() call; getRouteList() returns this snapshot,
	 * while getFavoriteRoutes() reads the manager's current list.
	 */
	private ArrayList<HashMap<String, Object>> favoriteRoutes = null;
	// 规划线路返回参数
	private ArrayList<ArrayList<HashMap<String, Object>>> routeGroups = null;
	// 选中的路线对象
	private ArrayList<HashMap<String, Object>> selectedRoute = null;

	/**
	 * Cancelling the progress dialog cancels the pending search with type 10 and dismisses the
	 * dialog.
	 */
	public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			RouteDataManager.getInstance().cancelSearch(10);
			MProgressDialog.dismiss();
		}
	};

	public CrossCityBusDetailController() {
		super();
		initSearchParam();
		routeCore = new RouteEventMessage();
		routeGroups = new ArrayList<ArrayList<HashMap<String, Object>>>();
		selectedRoute = new ArrayList<HashMap<String, Object>>();
		favoriteRoutes = new ArrayList<HashMap<String, Object>>();
	}

	public RouteSearchParam getSearchParam() {
		return searchParam;
	}

	public ArrayList<ArrayList<HashMap<String, Object>>> getRouteGroups() {
		return routeGroups;
	}

	public ArrayList<HashMap<String, Object>> getRouteList() {
		return favoriteRoutes;
	}

	public boolean isFromFavoritePage() {
		return isFromFavorite;
	}

	/**
	 * 获取线路选中的index
	 * 
	 * @return
	 */
	public int getRouteIndex() {
		return routeIndex;
	}

	/**
	 * 设置线路选中的index
	 * 
	 * @param index
	 */
	public void setRouteIndex(int index) {
		routeIndex = index;
	}

	private void initSearchParam() {
		searchParam = new RouteSearchParam();
	}

	/**
	 * 获取路线列表的数据
	 * 
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> getFavoriteRoutes() {
		return RouteDataManager.getInstance().getRouteList();
	}

	/**
	 * 恢复状态
	 * 
	 * @param savedInstanceState
	 */
	public void restoreState(Bundle savedInstanceState) {
		// The index and the favorite flag are restored only when their keys are present; otherwise
		// the current values stay. The search parameters come from RouteDataManager, not from the
		// bundle.
		if (savedInstanceState.containsKey("routeIndex")) {
			setRouteIndex(savedInstanceState.getInt("routeIndex"));
		}
		if (searchParam != null) {
			searchParam = new RouteSearchParam();
		}
		searchParam.copy(RouteDataManager.getInstance().getRouteSearchParam());
		if (savedInstanceState.containsKey("is_from_favorite")) {
			isFromFavorite = savedInstanceState.getBoolean("is_from_favorite");
		}
	}

	/**
	 * 线路重新搜索
	 * 
	 * @return
	 */
	public boolean searchCrossBus(int busType) {
		searchParam.mCrossCityBusType = busType;
		return RouteDataManager.getInstance().searchBus(searchParam);
	}

	/**
	 * 设置跨城交通类型
	 * 
	 * @param curCtyType
	 */
	public void setCrossBusType(int curCtyType) {
		searchParam.mCrossCityBusType = curCtyType;
	}

	public void showBottomPanel() {
		RouteOverlayManager.getInstance().showRoute(routeIndex);
	}

	/**
	 * The overlay panel height is the sum of both parts, e.g. bottom 200 and top 300 give a panel
	 * height of 500.
	 */
	public void setBottomPanelHeights(int bottom, int top) {
		RouteOverlayManager.getInstance().setBottomHeight(bottom);
		RouteOverlayManager.getInstance().setPanelHeight(top + bottom);
	}

	public void resetPanel() {
		RouteOverlayManager.getInstance().reset();
	}

	/**
	 * 构建结果面板所需数据
	 * 
	 * @return Bundle
	 */
	public Bundle buildResultBundle(Context context) {
		// Returns null when no bus plan exists at routeIndex. Otherwise the local search
		// parameters are also pushed back to RouteDataManager, and the bus type comes from
		// RouteUtils2 rather than searchParam.
		Bundle res = null;
		Bus bus = RouteUtils2.getBusByIndex(routeIndex);
		if (bus != null) {
			res = new Bundle();
			int busType = RouteUtils2.getBusCityType();
			res.putInt("result_type", 19);
			res.putInt("selected_cross_bus_type", busType);
			RouteDataManager.getInstance().setRouteSearchParam(searchParam);
		}

		return res;
	}

	/**
	 * 加载路线信息
	 * 
	 * @param extras
	 */
	public boolean loadRouteData(Bundle extras) {
		boolean ret = false;

		if (extras == null) {
			return false;
		}

		// routeIndex must be read before drawRoutes(false), which draws only the plan at this
		// index.
		routeIndex = RouteDataManager.getInstance().getBusRouteIndex();
		if (searchParam == null) {
			searchParam = new RouteSearchParam();
		}
		searchParam.copy(RouteDataManager.getInstance().getRouteSearchParam());

		// Both flags can hold at once. Each drawRoutes() call clears the overlays first, so the
		// later call, which keeps all routes, decides what stays on the map.
		if (extras.containsKey("is_from_favorite_page")
				&& extras.getBoolean("is_from_favorite_page")) {
			drawRoutes(false);
			isFromFavorite = true;
		}

		if (extras.containsKey("from_which_page")
				&& 3 == extras.getInt("from_which_page")) {
			drawRoutes(true);
		}

		favoriteRoutes = RouteDataManager.getInstance().getRouteList();
		routeGroups = RouteDataManager.getInstance().getRouteGroups();

		// Either list being null or empty means no detail can be shown.
		if (favoriteRoutes == null || favoriteRoutes.size() < 1
				|| routeGroups == null || routeGroups.size() < 1) {
			return false;
		}

		// From favorites the first group is used whatever routeIndex is. Otherwise an index at or
		// past the end fails, e.g. 3 groups and index 3 return false, and a negative index falls
		// back to group 0.
		if (isFromFavorite) {
			selectedRoute = routeGroups.get(0);
			ret = true;
		} else {
			if (routeGroups.size() <= routeIndex) {
				return false;
			}
			selectedRoute = routeGroups.get(routeIndex < 0 ? 0 : routeIndex);
			if (selectedRoute == null) {
				return false;
			} else {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 画路线
	 * 
	 * @param keepAllRoute
	 */
	private void drawRoutes(boolean keepAllRoute) {
		// Reads the current bus result; nothing is cleared or drawn when the result or its route
		// list is null.
		Bus bus = RouteDataManager.getInstance().busResult;
		if (bus != null) {
			List<Bus.Routes> routes = bus.getRoutesList();
			if (routes != null) {
				BusOverlayManager.getInstance().clearOverlays();
				if (keepAllRoute) {
					for (int i = 0; i < routes.size(); i++) {
						BusOverlayManager.getInstance().addRoute(routes, i);
					}
				} else {
					BusOverlayManager.getInstance().addRoute(routes, routeIndex);
				}
				BusOverlayManager.getInstance().showOverlays();
			}
		}
	}

	/**
	 * 分享路线
	 */
	public void shareRoute() {
		boolean bSucceed = false;
		boolean bValidShare = true;

		// 验证请求检索条件是否合理
		if (searchParam == null || searchParam.mStartNode == null
				|| searchParam.mEndNode == null) {
			bValidShare = false;
		} else if (!RouteUtils2.isValidPoint(searchParam.mStartNode.pt)
				|| !RouteUtils2.isValidPoint(searchParam.mEndNode.pt)) {
			bValidShare = false;
		}

		// A share request is sent only when both start and end nodes exist with valid points. A
		// request that fails this check is still reported, with event 1007.
		if (bValidShare) {
			String strTraffic = "";
			Bus bus = RouteDataManager.getInstance().busResult;
			if (bus != null && bus.hasOption() // 交通方式的类型
					&& bus.getOption().hasCty()) {
				// Maps the result's cross-city type to the traffic string sent with the share
				// request; any other value, or a result without that option, leaves the string
				// empty.
				switch (bus.getOption().getCty()) {
				case 0:
					strTraffic = "train";
					break;
				case 1:
					strTraffic = "air";
					break;
				case 2:
					strTraffic = "crossBus";
					break;

				default:
					break;
				}
			}

			// Indexes above 4 are translated by RouteUtils2.selectBusRoute before being sent,
			// while 0 to 4 are sent as they are.
			int planIndex = routeIndex;
			if (routeIndex > 4) {
				planIndex = RouteUtils2.selectBusRoute(routeIndex);
			}

			// A nonzero return from the share search counts as success and posts 1006; zero posts
			// 1007.
			if (SearchManager
					.getInstance()
					.busRouteShareUrlSearch(
							new BusRouteShareUrlSearchWrapper(searchParam.mCurrentCityId,
									searchParam.mStartNode.pt,
									searchParam.mStartNode.keyword,
									searchParam.mEndNode.pt,
									searchParam.mEndNode.keyword, planIndex,
									strTraffic)) != 0) {
				bSucceed = true;
			} else {
				bSucceed = false;
			}
		}

		if (bSucceed) {
			routeCore.eventType = 1006;
		} else {
			routeCore.eventType = 1007;
		}
		EventBus.getDefault().post(routeCore);
	}

	/**
	 * 获得收藏的KEY
	 * 
	 * @return
	 */
	public String getFavoriteKey() {
		return RouteFavoriteManager.getInstance().getFavoriteKey(routeIndex, searchParam);
	}

	/**
	 * 收藏或取消收藏路线
	 */
	public void addToFavorite() {
		// A null key means the route is not yet a favorite, so it is added; otherwise the existing
		// favorite is removed. Return codes 1, 0, -1 and -2 map to events 1000, 1001, 1005 and
		// 1004, and any other code leaves eventType at its previous value before the post.
		String key = getFavoriteKey();
		if (key == null) {
			// Same index translation as in shareRoute().
			int planIndex = routeIndex;
			if (routeIndex > 4) {
				planIndex = RouteUtils2.selectBusRoute(routeIndex);
			}
			int ret = RouteFavoriteManager.getInstance().addFavorite(10,
					planIndex, searchParam,
					2);
			if (ret == 1) {
				routeCore.eventType = 1000;
			} else if (ret == 0) {
				routeCore.eventType = 1001;
			} else if (ret == -1) {
				routeCore.eventType = 1005;
			} else if (ret == -2) {
				routeCore.eventType = 1004;
			}
		} else {
			if (RouteFavoriteManager.getInstance().removeFavorite(key)) {
				routeCore.eventType = 1002;
			} else {
				routeCore.eventType = 1003;
			}
		}
		EventBus.getDefault().post(routeCore);
	}

	@Override
	public void update(Observable o, Object arg) {
		// arg must be an Integer result id, and only notifications from a SearchModel are handled.
		Integer what = (Integer) arg;
		if (o instanceof SearchModel) {
			handleSearchResult(
					(String) SearchResolver.getInstance().querySearchResult(
							what, SearchResolver.RESULT_TYPE_JSON), what);
		}
	}

	/**
	 * 处理搜索结果
	 * 
	 * @param jsonString
	 * @param what
	 */
	private void handleSearchResult(String jsonString, final int what) {
		// Nothing happens when parsing fails. For result 7, the plan at routeIndex is passed to
		// BusRouteSelector only when the index is within the route list.
		boolean ret = RouteDataManager.getInstance().parseResult(jsonString, what, true,
				searchParam);
		if (ret) {
			switch (what) {
			case 7:
				Bus bus = RouteDataManager.getInstance().busResult;
				if (bus != null) {
					List<Bus.Routes> routes = bus.getRoutesList();
					if (routes != null && routeIndex < routes.size()) {
						Bus.Routes plan = routes.get(routeIndex);
						BusRouteSelector.getInstance().selectRoute(searchParam, plan);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public void registerSearchModel() {
		SearchResolver.getInstance().regSearchModel(this);
	}

	/**
	 * Besides unregistering, also sets RouteDataManager's searchCallback to null.
	 */
	public void unregisterSearchModel() {
		SearchResolver.getInstance().unRegSearchModel(this);
		RouteDataManager.getInstance().searchCallback = null;
	}

	/**
	 * 构建地图主页所需消息
	 * 
	 * @param noresult
	 * @return
	 */
	public Bundle buildMapPageBundle(boolean noresult) {
		// Bundle for returning to the map page; fromMapPage is always true and noresult is the
		// given flag.
		Bundle res = new Bundle();
		res.putBoolean("fromMapPage", true);
		res.putBoolean("noresult", noresult);
		return res;
	}
}

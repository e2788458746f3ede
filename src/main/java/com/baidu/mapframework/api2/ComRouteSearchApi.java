/*
 * Declares a route search contract. Callers describe the start, end and via points as RouteNode
 * values, choose a driving preference from RoutePref, and get results through a NewSearchCallback.
 * Each non-zero RoutePref value is a distinct power of two (1, 2, 4, 8, 16), while
 * ROUTEPLAN_PREFER_INVALID is 0.
 */
package com.baidu.mapframework.api2;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;

import java.util.List;

/**
 *
 * 统一线路搜索接口
 */
public interface ComRouteSearchApi {

	/**
	 * 驾车路线偏好选项
	 */
	static public class RoutePref {
		/**
		 * 表明无效的
		 */
		static public final int ROUTEPLAN_PREFER_INVALID = 0;

		/**
		 * 默认
		 */
		static public final int ROUTEPLAN_PREFER_DEFAULT = 1;

		/**
		 * 走高速公路
		 */
		static public final int ROUTEPLAN_PREFER_HIGHWAY = 2;

		/**
		 * 不走高速
		 */
		static public final int ROUTEPLAN_PREFER_NOHIGHWAY = 4;

		/**
		 * 不走收费
		 */
		static public final int ROUTEPLAN_PREFER_NOTOLL = 8;

		/**
		 * 躲避拥堵
		 */
		static public final int ROUTEPLAN_PREFER_AVOIDJAM = 16;
	};

	/**
	 * Holds a single search type code, NAVI_SDK_MCAR_SEARCH, with the value 1.
	 */
	static public class RouteSearchType{
		static public final int NAVI_SDK_MCAR_SEARCH = 1;
	}
	/**
	 * Describes one route point. mFromType selects which of the other fields identifies it: a UID,
	 * a position, a keyword or the current location.
	 */
	static public class RouteNode
    {
        public static final int FROM_UID = 0;
        public static final int FROM_POS = 1;
        public static final int FROM_KEYWORD = 2;
        public static final int FROM_MYLOC = 3;
        
        /**
         * Starts at -1, which matches none of the FROM_ constants (0 to 3), so a fresh node has no
         * source type until a caller sets one.
         */
        public int mFromType = -1;/**< 参考 FROM_UID, FROM_POS, FROM_KEYWORD, FROM_MYLOC */
        public GeoPoint mGeoPoint = null; /**< 坐标点 */

        /**
         * 搜索节点名称
         */
        public String mName = null;

        /**
         *  搜索节点地址
         */
        public String mAddr = null;

        /**
         * POIUid
         */
        public String mUID = null;

        /**
         * 节点所在地域信息
         */
        public int mProvinceID = -1;
        /**
         * Like mProvinceID, starts at -1 until the node's region is known.
         */
        public int mCityID = -1;
        /**
         * A float and not an int, and it also starts at -1.
         */
        public float  mLevel = -1;

        /**
         * 节点所在地域范围
         */
        public MapBound mMapGeoBound = null;
    }

	/**
	 *
	 * @param startNode
	 *            起点NODE
	 * @param endNode
	 *            终点NODE
	 * @param viaList
	 *            途径点列表
	 * @param routePref
	 *            模式
	 * @param searchCallback
	 *            回调
	 */
	public int drivingSearch(RouteNode startNode, RouteNode endNode, List<RouteNode> viaList, int routePref,
							 NewSearchCallback searchCallback);

}

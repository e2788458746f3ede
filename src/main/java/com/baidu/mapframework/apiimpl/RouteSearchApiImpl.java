/*
 * Runs driving-route searches for components, with one instance per `ComToken` kept in a static
 * registry. `drivingSearch` converts the caller's nodes to navigation nodes and installs this
 * instance's main-thread handler on the shared navigation manager. It then stores the callback
 * under the token plus `NO_REQUEST_ID` and starts the calculation. Results come back as messages
 * on the main looper. The handler turns them into a `SearchResponse` and passes it to the stored
 * callback. Because the key suffix is fixed, a later search on the same token replaces the earlier
 * callback.
 */
package com.baidu.mapframework.apiimpl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.api2.ComRouteSearchApi;
import com.baidu.mapframework.api2.NewSearchCallback;
import com.baidu.mapframework.api2.SearchResponse;
import com.baidu.mapframework.common.sensor.CompassSensor;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路线规划接口实现
 */
public class RouteSearchApiImpl implements ComRouteSearchApi {

	private final ComToken token;

	/**
	 * Used as the `requestId` of every response and as the callback key suffix, so token "abc"
	 * maps to key "abc-1".
	 */
	private static final int NO_REQUEST_ID = -1;

	/**
	 * Entries are only ever added, so each token's instance lasts for the process's lifetime.
	 */
	private static final Map<ComToken, RouteSearchApiImpl> instances = new HashMap<ComToken, RouteSearchApiImpl>();

	/**
	 * Shared by all instances; the token prefix keeps their keys apart.
	 */
	private static final Map<String, NewSearchCallback> callbacks = new HashMap<String, NewSearchCallback>();

	private RouteSearchApiImpl(ComToken token) {
		this.token = token;
	}

	private Handler mainHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// messages that carry route results as protobuf data
			case 1002:
			case 1010:
			case 1020:
				List<MessageMicro> result = extractPbList(msg, "pb_data");
				// Both branches pass the whole list on. Success needs a non-null element 1 or
				// element 0, so [null, route] succeeds. A null or empty list gives error 1003,
				// except message 1010, where the callback hears nothing.
				if (result != null && result.size() > 1 && result.get(1) != null) {
					reportSuccess(result);
				} else if (result != null && result.size() > 0 && result.get(0) != null) {
					reportSuccess(result);
				} else {
					if (msg.what != 1010) {
						reportError(1003, NO_REQUEST_ID);
					}
				}
				break;
			case 1003:
				// `arg1` carries the subtype that `reportError` uses to choose the message.
				reportError(msg.what, msg.arg1);
				break;
			case 1021:
				reportError(msg.what, NO_REQUEST_ID);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * `errorCode` is the message code. `subType` matters only for 1003: subtype 10 takes error
	 * info 14, and every other case takes 11. So 1021 and unknown codes also take 11.
	 */
	private void reportError(int what, int subType) {
		SearchResponse resp = new SearchResponse();
		resp.errorCode = what;
		resp.resultType = SearchResponse.ResultType.Error;
		resp.requestId = NO_REQUEST_ID;
		switch (what) {
		case 1003:
			switch (subType) {
			case 10:
				resp.errorMessage = SearchResolver.getInstance().getSearchErrorInfo(14);
				break;
			default:
				resp.errorMessage = SearchResolver.getInstance().getSearchErrorInfo(11);
				break;
			}
			break;
		case 1021:
			resp.errorMessage = SearchResolver.getInstance().getSearchErrorInfo(11);
			break;
		default:
			resp.errorMessage = SearchResolver.getInstance().getSearchErrorInfo(11);
			break;
		}
		NewSearchCallback callback = callbacks.get(token.toString() + NO_REQUEST_ID);
		if (callback != null) {
			callback.onErrorResponse(resp);
		}
	}

	/**
	 * Always reports `searchType` 1 and the fixed request id; the list is handed over as is.
	 */
	private void reportSuccess(List<MessageMicro> result) {
		SearchResponse resp = new SearchResponse();
		resp.errorCode = 0;
		resp.messageLights = result;
		resp.resultType = SearchResponse.ResultType.ProtobufList;
		resp.requestId = NO_REQUEST_ID;
		resp.searchType = 1;
		NewSearchCallback callback = callbacks.get(token.toString() + NO_REQUEST_ID);
		if (callback != null) {
			callback.onSuccessResponse(resp);
		}
	}

	/**
	 * Assumes `obj` is a `Bundle`, otherwise the cast throws. Returns null when the key is absent,
	 * the bytes are null or parsing throws `IOException`.
	 */
	private List<MessageMicro> extractPbList(Message message, String key) {
		List<MessageMicro> result = null;
		Bundle bundle = (Bundle) message.obj;
		if (bundle.containsKey(key)) {
			byte[] data = bundle.getByteArray(key);
			if (data != null) {
				try {
					result = ProtobufUtils.getMessageLiteList(data);
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * Locking on the map makes concurrent callers with the same token share one instance.
	 */
	public static RouteSearchApiImpl getInstance(ComToken token) {
		synchronized (instances) {
			RouteSearchApiImpl instance = instances.get(token);
			if (instance == null) {
				instance = new RouteSearchApiImpl(token);
				instances.put(token, instance);
			}
			return instance;
		}
	}

	@Override
	public int drivingSearch(RouteNode start, RouteNode end, List<RouteNode> via, int prefer, NewSearchCallback callback) {
		// Set on every search, so results go to whichever instance started the most recent search.
		BaiduNaviManager.getInstance().setMapHandler(mainHandler);
		com.baidu.baidunavis.model.RouteNode startNode = toNaviNode(start, true);
		com.baidu.baidunavis.model.RouteNode endNode = toNaviNode(end, false);
		List<com.baidu.baidunavis.model.RouteNode> viaNodes = null;
		if (via != null && via.size() > 0) {
			viaNodes = new ArrayList<com.baidu.baidunavis.model.RouteNode>();
			for (ComRouteSearchApi.RouteNode node : via) {
				com.baidu.baidunavis.model.RouteNode viaNode = toNaviNode(node, false);
				viaNodes.add(viaNode);
			}
		}
		// Registered under the same key that reportSuccess and reportError look up, before the
		// calculation starts so that an early answer finds it.
		callbacks.put(token.toString() + String.valueOf(NO_REQUEST_ID), callback);
		boolean val = BaiduNaviManager.getInstance().calcRouteForPBData(startNode, endNode, viaNodes, prefer, 15, 120,
				1, 2, null, 7);
		// Returns 1 or 0 from the start call's boolean, not a request id; results still arrive
		// later through the handler.
		return val ? 1 : 0;
	}

	/**
	 * Copies plain fields and converts the point from `GeoPoint` to `Point` to a navigation point.
	 * For the bound, left and bottom come from `leftBottomPt` and right and top from `rightTopPt`,
	 * as ints.
	 */
	private com.baidu.baidunavis.model.RouteNode toNaviNode(ComRouteSearchApi.RouteNode node, boolean isStart) {
		com.baidu.baidunavis.model.RouteNode result = new com.baidu.baidunavis.model.RouteNode();
		result.mUID = node.mUID;
		result.mAddr = node.mAddr;
		result.mFromType = node.mFromType;
		if (node.mGeoPoint == null) {
			result.mGeoPoint = null;
		} else {
			result.mGeoPoint = NavMapAdapter.getInstance().getNavGeoPoint(PointConverter.toPoint(node.mGeoPoint));
		}
		result.mProvinceID = node.mProvinceID;
		result.mLevel = node.mLevel;
		if (node.mMapGeoBound != null) {
			result.mMapGeoBound = new MapStatus.GeoBound();
			result.mMapGeoBound.left = node.mMapGeoBound.leftBottomPt.getIntX();
			result.mMapGeoBound.bottom = node.mMapGeoBound.leftBottomPt.getIntY();
			result.mMapGeoBound.right = node.mMapGeoBound.rightTopPt.getIntX();
			result.mMapGeoBound.top = node.mMapGeoBound.rightTopPt.getIntY();
		}
		// Only a start node named "我的位置" that has a point is changed. It gets `mFromType` 3, the
		// accuracy of the current BD09 location and the compass's last angle.
		if (isStart && "我的位置".equals(node.mName) && node.mGeoPoint != null) {
			result.mFromType = 3;
			result.mGPSAccuracy = LocationManager.getInstance()
					.getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).accuracy;
			result.mGPSAngle = CompassSensor.getInstance().getLastAngle();
		}
		return result;
	}

}

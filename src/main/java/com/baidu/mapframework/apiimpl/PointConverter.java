/*
 * Converts between the map platform's `Point` and `GeoPoint` coordinate types, returning null for
 * a null input.
 */
package com.baidu.mapframework.apiimpl;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * 用户解决Point结构转换问题
 */
public class PointConverter {

	public static Point toPoint(GeoPoint geoPoint) {
		return geoPoint == null ? null : new Point(geoPoint.getLongitude(), geoPoint.getLatitude());
	}

	public static GeoPoint toGeoPoint(Point point) {
		// Passes y before x, which reverses `toPoint`, where longitude becomes x and latitude
		// becomes y.
		return point == null ? null : new GeoPoint(point.getDoubleY(), point.getDoubleX());
	}

}

/*
 * Stores a 2D point plus an id and two edge-end ids, which default to Integer.MAX_VALUE, and
 * measures Euclidean distances.
 */
package com.baidu.location.indoor2;

final class Point2{

	double x, y;
	int id, edgeEnd1, edgeEnd2;
	
	private double hypot(double x, double y){
		return Math.sqrt((x * x) + (y * y));
	}
	
	Point2(){
		id = Integer.MAX_VALUE;
		edgeEnd1 = Integer.MAX_VALUE;
		edgeEnd2 = Integer.MAX_VALUE;
	}

	double length(){
		return hypot(x, y);
	}
	
	double distanceTo(Point2 pt){
		return Math.sqrt((x-pt.x) * (x-pt.x) + (y-pt.y) * (y-pt.y));
	}
}

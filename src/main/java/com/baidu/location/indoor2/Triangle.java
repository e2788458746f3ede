package com.baidu.location.indoor2;

final class Triangle{

	Point2 pointA, pointB, pointC;
	double scale, offset;
	
	/**
	 * Both getters throw NullPointerException unless pointB and pointC are set.
	 */
	int getCostB()
	{
	  return pointB.cost;
	}
	
	int getCostC()
	{
	  return pointC.cost;
	}
}

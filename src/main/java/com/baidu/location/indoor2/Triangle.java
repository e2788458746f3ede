package com.baidu.location.indoor2;

final class Triangle{

	Point2 pointA, pointB, pointC;
	double scale, offset;
	
	/**
	 * Both getters throw NullPointerException unless pointB and pointC are set.
	 */
	int getIdB()
	{
	  return pointB.id;
	}
	
	int getIdC()
	{
	  return pointC.id;
	}
}

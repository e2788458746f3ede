package com.baidu.location.indoor2;

final class Triangle{

	Point2 pA, pB, pC;
	double scale, min;
	
	/**
	 * Both getters throw NullPointerException unless pB and pC are set.
	 */
	int getCostB()
	{
	  return pB.cost;
	}
	
	int getCostC()
	{
	  return pC.cost;
	}
}

/*
 * Exposes fixed version strings for the API, the data and a readable description through static
 * getters that return literals matching the private constants.
 */
package com.baidu.navisdk;

public class VersionInfo
{
  private static final String APIVERSION = "4.8";
  private static final String DATAVERSION = "4.8.0";
  private static final String sVersionDesc = "百度导航Android SDK正式版V4.7";

  public static String getApiVersion()
  {
    return "4.8";
  }

  public static String getVersionDesc()
  {
    return "百度导航Android SDK正式版V4.7";
  }

  public static String getDataVersion()
  {
    return "4.8.0";
  }
}

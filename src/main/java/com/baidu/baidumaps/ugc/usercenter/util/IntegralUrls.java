/*
 * Location of the points main page, kept in a mutable static field.
 */
package com.baidu.baidumaps.ugc.usercenter.util;

public class IntegralUrls {
  public static String integralPageUrl = "http://user-api.example/api/page/integral/main";
}

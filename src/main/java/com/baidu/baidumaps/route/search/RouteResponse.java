/*
 * Carries one dispatched result or error to observers; success defaults to true.
 */
package com.baidu.baidumaps.route.search;

/**
 * 类描述：搜索结果分发的数据bean
 */
public class RouteResponse {
    public int requestType;
    public int requestId;
    public int errorCode;
    public String errorMessage;
    public boolean success = true;
}

/*
 * Builds the GET query for an indoor route plan between two nodes. isValidNodePair tells whether a
 * pair can be used: both nodes need a point and a non-empty indoor ID. The constructor does no
 * checks, and build reads each node's point directly, so a node without a point fails during
 * build.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

import android.text.TextUtils;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;

import java.util.Locale;

/**
 * 室内路线规划参数
 */
public class IndoorRoutePlanParams implements RequestBuilder {

    /**
     * 当且仅当传入起终点都有坐标和室内ID时返回true
     */
    public static boolean isValidNodePair(RoutePlanNode2 startNode, RoutePlanNode2 endNode) {
        // A null node throws NullPointerException here instead of returning false.
        return startNode.getPoint() != null
                && endNode.getPoint() != null
                && !TextUtils.isEmpty(startNode.getIndoorId())
                && !TextUtils.isEmpty(endNode.getIndoorId());
    }

    /**
     * 起点
     */
    private RoutePlanNode2 startNode;

    /**
     * 终点
     */
    private RoutePlanNode2 endNode;

    public IndoorRoutePlanParams(RoutePlanNode2 startNode, RoutePlanNode2 endNode) {
        this.startNode = startNode;
        this.endNode = endNode;
    }

    /**
     * 构建室内路线规划搜索url
     */
    @Override
    public String build(SearchUrlProvider urlProvider) {
        SearchRequest searchRequest = new SearchRequest(urlProvider.getRoutePlanByIndoorUrl());
        searchRequest.addParam("qt", "indoornavi");
        searchRequest.addParam("sn", formatNode(startNode));
        searchRequest.addParam("en", formatNode(endNode));

        searchRequest.addParam("rp_format", "pb");
        searchRequest.addParam("version","1");

        searchRequest.setCache(true);
        // Unlike the other builders here, this request asks SearchRequest to include phone info.
        searchRequest.setHasPhoneInfo(true);
        searchRequest.setDataFormat(SearchRequest.DataFormat.PROTOBUF);
        searchRequest.setHttpMethod(SearchRequest.HttpMethod.GET);
        searchRequest.setMonitorAction(215);

        return searchRequest.toString();
    }

    /**
     * Formats a node as "x,y|indoorId", using Locale.US so the decimal separator is a dot, with
     * six decimals from %f. Example: point (12.5, 3) with ID "F1" gives "12.500000,3.000000|F1".
     */
    private String formatNode(RoutePlanNode2 node) {
        return String.format(Locale.US, "%f,%f|%s", node.getPoint().getDoubleX(), node.getPoint().getDoubleY(), node.getIndoorId());
    }
}

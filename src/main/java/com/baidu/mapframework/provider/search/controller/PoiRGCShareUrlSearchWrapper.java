/*
 * Sends a request for a share link for a point. executeSearch passes the name, the point and the
 * address into PoiRgcParams and returns what sendRequest gives.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.share.PoiRgcParams;

/**
 * A share link for a point with its name and address (result: ShareUrlResult).
 */
public class PoiRGCShareUrlSearchWrapper extends SearchWrapper {
    private final Point point;
    private final String name;
    private final String address;

    public PoiRGCShareUrlSearchWrapper(Point point, String name, String address) {
        this.point = point;
        this.name = name;
        this.address = address;
    }

    @Override
    int executeSearch() {
        // The params take the name before the point, unlike the constructor.
        return sendRequest(new SearchRequest(new PoiRgcParams(name, point, address)));
    }
}

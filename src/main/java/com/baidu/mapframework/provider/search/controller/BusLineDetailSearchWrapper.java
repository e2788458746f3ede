/*
 * Sends a request for the detail of one bus line. executeSearch wraps the line uid, the city id
 * and the extra options (converted by toParams) into BuslineDetailParams, and returns what
 * sendRequest gives.
 */
package com.baidu.mapframework.provider.search.controller;

import android.os.Bundle;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.busline.BuslineDetailParams;

/**
 * The stations and times of one bus line (result: BusDetailResult).
 */
public class BusLineDetailSearchWrapper extends SearchWrapper {
    private final String cityId;
    private final String uid;
    private final Bundle extParams;

    public BusLineDetailSearchWrapper(String cityId, String uid, Bundle extParams) {
        this.cityId = cityId;
        this.uid = uid;
        this.extParams = extParams;
    }

    @Override
    int executeSearch() {
        // BuslineDetailParams takes the uid before the city id, the reverse of this constructor's
        // order.
        return sendRequest(new SearchRequest(new BuslineDetailParams(uid, cityId, toParams(extParams))));
    }
}

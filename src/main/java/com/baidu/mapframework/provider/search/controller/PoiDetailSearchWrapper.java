/*
 * Sends a request for the detail of one place. executeSearch builds PoiDetailParams from the uid
 * and the converted extra options, adds the name when one was set, and returns what sendRequest
 * gives.
 */
package com.baidu.mapframework.provider.search.controller;

import android.os.Bundle;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.busline.PoiDetailParams;

/**
 * Detail of one place by its uid (result: Inf).
 */
public class PoiDetailSearchWrapper extends SearchWrapper {
    private final String uid;
    private final Bundle extParams;
    /**
     * This field is not final. setGeoname must run before executeSearch for the name to be sent;
     * null means no name is sent.
     */
    private String geoname;

    public PoiDetailSearchWrapper(String uid, Bundle extParams) {
        this.uid = uid;
        this.extParams = extParams;
    }

    /** The place's name, sent with the request. */
    public void setGeoname(String geoname) {
        this.geoname = geoname;
    }

    @Override
    int executeSearch() {
        PoiDetailParams params = new PoiDetailParams(uid, toParams(extParams));
        if (geoname != null) {
            params.setName(geoname);
        }
        return sendRequest(new SearchRequest(params));
    }
}

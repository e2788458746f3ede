/*
 * Sends a request for the address of a point. executeSearch sets the point and the floor id on a
 * new ReverseGeoCodeParams and copies only the Integer entries of the extra Bundle into a map. It
 * then returns what sendRequest gives.
 */
package com.baidu.mapframework.provider.search.controller;

import android.os.Bundle;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.search.ReverseGeoCodeParams;
import java.util.HashMap;
import java.util.Map;

/**
 * The address of a point (result: AddrResult).
 */
public class ReverseGeocodeSearchWrapper extends SearchWrapper {
    private final Point point;
    private final String floorId;
    private final Bundle extParams;

    public ReverseGeocodeSearchWrapper(Point point, Bundle extParams) {
        // Without a floor, the request carries a null floor id.
        this(point, null, extParams);
    }

    public ReverseGeocodeSearchWrapper(Point point, String floorId, Bundle extParams) {
        this.point = point;
        this.floorId = floorId;
        this.extParams = extParams;
    }

    @Override
    int executeSearch() {
        ReverseGeoCodeParams params = new ReverseGeoCodeParams();
        params.setPoint(point);
        params.setFloorId(floorId);
        // A null Bundle skips setExtParams entirely. A Bundle of a=5 and b="x" sends only a=5, and
        // an empty Bundle sends an empty map.
        if (extParams != null) {
            // The request takes whole-number options only.
            Map<String, Integer> ext = new HashMap<String, Integer>();
            for (String key : extParams.keySet()) {
                Object value = extParams.get(key);
                if (value instanceof Integer) {
                    ext.put(key, (Integer) value);
                }
            }
            params.setExtParams(ext);
        }
        return sendRequest(new SearchRequest(params));
    }
}

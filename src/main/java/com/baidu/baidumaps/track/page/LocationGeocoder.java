/*
 * Turns an integer map coordinate into an address, builds a location track from it, saves that
 * track and posts a TrackEvent with a result code and the location on the default EventBus.
 * Construction starts the lookup at once. locate first tries the cached reverse-geocode result
 * and, when its point matches exactly, finishes synchronously. Otherwise it registers as a
 * search-model observer and sends a request, and update later applies the answer, posts the event
 * and unregisters. Both paths share resultCode and trackModel, which applyResult sets.
 */
package com.baidu.baidumaps.track.page;

import android.os.Bundle;

import com.baidu.baidumaps.poi.controller.SearchResultHandler;
import com.baidu.baidumaps.track.controller.TrackDataManager;
import com.baidu.baidumaps.track.model.TrackData;
import com.baidu.baidumaps.track.model.TrackEvent;
import com.baidu.baidumaps.track.model.TrackItem;
import com.baidu.baidumaps.track.model.TrackLocation;
import com.baidu.mapframework.common.network.NetworkMonitor;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.util.Observable;

/**
 * 获取当前位置的逆地理编码结果并保存为足迹，结果通过EventBus发出
 */
public class LocationGeocoder extends SearchResultHandler {
    /**
     * Location built by the last applyResult; it stays null if no result was applied or if
     * conversion gave null.
     */
    private TrackLocation trackModel = null;
    /**
     * Code sent with the event: 100 when a track was saved, 101 when no location could be built,
     * and 103 when the search returned nothing or failed. It starts at 0.
     */
    private int resultCode = 0;
    /**
     * Requested point, kept so that update ignores a result belonging to another coordinate.
     */
    private int locX;
    private int locY;

    public LocationGeocoder(int x, int y, String floor) {
        locate(x, y, floor);
    }

    // 获取逆地理编码
    public void locate(int x, int y, String floor) {
        this.locX = x;
        this.locY = y;
        // 试用缓存结果
        Object tmpResult = SearchResolver.getInstance().querySearchResult(ResultKey.ReGeocoding, SearchResolver.RESULT_TYPE_OBJ);
        if (tmpResult != null) {
            AddrResult addrResult = (AddrResult) tmpResult;
            // The match must be exact: a cached point of (1000, 2000) serves a request for (1000,
            // 2000) but not one for (1000, 2001), which goes to the network.
            if (addrResult.getPoint().getIntX() == x && addrResult.getPoint().getIntY() == y) {
                applyResult(addrResult);
                // This path posts before the constructor returns and never registers, so there is
                // nothing to unregister.
                EventBus.getDefault().post(new TrackEvent(resultCode, trackModel));
                return;
            }
        }

        // Registered before the request so that the answer's notification reaches update.
        registerSearchModel();
        reverseGeocode(x, y, floor);
    }

    private void applyResult(AddrResult result) {
        trackModel = TrackLocation.fromAddrResult(result);
        if (trackModel != null) {
            TrackItem model = trackModel.toTrackItem(TrackData.TrackOrigin.LOCBTN);
            TrackDataManager.getInstance().saveTrack(model, true);
            resultCode = 100;
        } else {
            resultCode = 101;
        }
    }

    private void reverseGeocode(int x, int y, String floor) {
        Point geoPoint = new Point(x, y);
        Bundle optionalParams = new Bundle();
        optionalParams.putInt("bt", 3);
        if(NetworkMonitor.getInstance().isAvailable()){
            optionalParams.putInt("extf", 1);
        }
        ReverseGeocodeSearchWrapper wrapper = new ReverseGeocodeSearchWrapper(geoPoint, floor, optionalParams);
        SearchManager.getInstance().reverseGeocodeSearch(wrapper);
    }

    @Override
    public void update(Observable observable, Object data) {
        int searchType = (Integer) data;
        if (observable instanceof SearchModel) {
            switch (searchType) {
                case ResultKey.ReGeocoding:
                    AddrResult result = (AddrResult) SearchResolver.getInstance().querySearchResult(ResultKey.ReGeocoding, SearchResolver.RESULT_TYPE_OBJ);
                    if (result != null) {
                        // A result for a different point is not applied, and the event then
                        // carries the previous code and location.
                        if (result.getPoint().getIntX() == locX && result.getPoint().getIntY() == locY) {
                            applyResult(result);
                        }
                    } else {
                        resultCode = 103;
                    }
                    break;

                case ResultKey.Error:
                    LogUtil2.debug("Reverse Geocode Request Failed!");
                    resultCode = 103;
                    break;

                default:
                    // Other search types are ignored without posting or unregistering, so the
                    // handler keeps waiting.
                    return;
            }

            EventBus.getDefault().post(new TrackEvent(resultCode, trackModel));
            // Each handled notification posts exactly one event and then stops observing.
            unregisterSearchModel();
        }
    }
}

/*
 * Runs one reverse-geocode search through SearchManager and answers a single callback. fetch
 * stores the callback and registers for search model updates before it starts the search, with the
 * surrounding POIs asked for. update ignores other observables, non-integer data and other result
 * types. On the first geocoding result or error it clears the callback and unregisters. It then
 * calls onResult with the AddrResult or calls onError.
 */
package com.baidu.baidumaps.track.search;

import android.os.Bundle;

import com.baidu.baidumaps.poi.controller.SearchResultHandler;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrResult;

import java.util.Observable;

/** Reverse-geocodes a map position (with the POIs around it) and answers one callback. */
public class LocationAddrFetcher extends SearchResultHandler {

    public interface AddrCallback {
        void onResult(AddrResult addr);

        void onError();
    }

    private AddrCallback callback;

    /** Searches the address at map coordinates x, y; the callback gets the result or the error. */
    public void fetch(double x, double y, AddrCallback callback) {
        // A second fetch before the first answer overwrites the callback, so only the latest
        // caller is answered.
        this.callback = callback;
        registerSearchModel();
        Bundle params = new Bundle();
        // ask for the POIs around the position as well
        params.putInt("extf", 1);
        SearchManager.getInstance().reverseGeocodeSearch(new ReverseGeocodeSearchWrapper(new Point(x, y), params));
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!(observable instanceof SearchModel) || !(data instanceof Integer) || callback == null) {
            return;
        }
        int searchType = (Integer) data;
        if (searchType != ResultKey.ReGeocoding && searchType != ResultKey.Error) {
            return;
        }
        // The callback is cleared before answering, so each fetch answers at most once; later
        // updates stop at the null check.
        AddrCallback done = callback;
        callback = null;
        unregisterSearchModel();
        // An error, or a geocoding result that is not an AddrResult, is reported through onError.
        Object result = searchType == ResultKey.ReGeocoding ? SearchResolver.getInstance().querySearchResult(ResultKey.ReGeocoding, SearchResolver.RESULT_TYPE_OBJ) : null;
        if (result instanceof AddrResult) {
            done.onResult((AddrResult) result);
        } else {
            done.onError();
        }
    }
}

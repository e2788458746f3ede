/*
 * Resolves a shared short URL into the page it points at. parseUrl starts a long-URL search, and
 * onResult picks up result type 7 as a ShareUrlResult. handleShareResult then normalizes the
 * returned URL and dispatches it to the parser that matches its contents.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.provider.search.controller.LongUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.search.ShareUrlResult;

public class ShareUrlParser extends BaseParser2 {

    public ShareUrlParser(EntryController controller) {
        super(controller);
    }

    public void parseUrl(String url) {
        // An empty URL is reported at once, without a search.
        if (TextUtils.isEmpty(url)) {
            controller.showError(null);
        } else {
            SearchManager.getInstance()
                    .longUrlSearch(new LongUrlSearchWrapper(url));
        }

    }

    @Override
    public void onResult(int type) {
        super.onResult(type);
        switch (type) {
            case 7:
                ShareUrlResult result = (ShareUrlResult) SearchResolver.getInstance().querySearchResult(type, SearchResolver.RESULT_TYPE_OBJ);
                handleShareResult(result);
                break;
        }
    }

    private void handleShareResult(ShareUrlResult result) {
        // Only a non-empty URL with result type 508 is followed; a missing result or any other
        // type shows an error.
        if (result == null || TextUtils.isEmpty(result.mUrl) || result.mResultType != 508) {
            controller.showError(null);
            return;
        }
        String url = EntryHelper.normalizeUrl(result.mUrl);
        Bundle bundle = EntryHelper.parseUrlBundle(url);
        ComBaseParams params = EntryHelper.parseComParams(url);
        // The first match wins, in this order: uid, poiShareId, panoid, the short-link prefix, the
        // app's own URL schemes, and finally the route fallback. A URL with both uid and panoid
        // therefore opens the POI detail.
        if (bundle.containsKey("uid")) {
            PoiDetailParser poiUidParser = new PoiDetailParser(controller, EntryHelper.EntryMode.MAP_MODE);
            Bundle ldata = new Bundle();
            // The bundle's param value is handed on under the ldata key.
            ldata.putString("ldata", bundle.getString("param"));
            poiUidParser.searchByUid(bundle.getString("uid"), bundle.getString("show_type"), ldata);
        } else if (bundle.containsKey("poiShareId")) {
            PoiRgcParser poiRGCParser = new PoiRgcParser(controller);
            poiRGCParser.searchByShareId(bundle.getString("poiShareId"));
        } else if (bundle.containsKey("panoid")) {
            PanoShareParser parser = new PanoShareParser(controller);
            parser.parseShare(bundle, params);
        } else if (url.startsWith("http://map.baidu.com/link")) {
            // This parser receives the raw result URL, not the normalized one used for the checks.
            new ShortLinkParser(controller).parseLink(result.mUrl);
        } else if (url.startsWith("bdapp://map") || url.startsWith("baidumap://")) {
            new OpenApiUrlHandler(controller).handleUrl(url);
        } else {
            // Anything unmatched is treated as a route share; the flag makes RouteResultObserver
            // search straight from the bundle.
            bundle.putBoolean("j_map_route", true);
            RouteResultObserver parser = new RouteResultObserver(controller, EntryHelper.EntryMode.MAP_MODE);
            parser.handleBundle(bundle);
        }
    }
}

/*
 * Turns a share id into a detail page for the shared place. searchByShareId starts a search
 * through a search cache and records the request id, and the listener ignores results that carry
 * any other id. On the matching result the listener removes itself and passes the JSON text to
 * showShare, which uses parseShare to build the detail page's bundle. A missing id, a non-JSON
 * result or an unreadable share ends in the controller's error report instead of a page.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.mapframework.search.SearchCache;
import com.baidu.mapframework.search.SearchCacheFactory;
import com.baidu.mapframework.search.SearchResultListener;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.share.PoiRgcShortParams;
import com.baidu.platform.comapi.newsearch.result.JsonSearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shared point (share id of a place stored with its point "x|y", name t and address cnt): the
 * share is read back and the place opens on the detail map page.
 */
public class PoiRgcParser extends BaseParser2 {

    /**
     * Created anew on each searchByShareId call. The listener removes itself from this field, so
     * it must still hold the cache the search ran on.
     */
    private SearchCache searcher;
    /**
     * Stays -1 until a search has started.
     */
    private int requestId = -1;

    /**
     * A single instance, so the add and remove calls refer to the same listener object.
     */
    private final SearchResultListener listener = new SearchResultListener() {
        @Override
        public void onGetResult(SearchResult result) {
            if (result.getRequestId() != requestId) {
                return;
            }
            // Removed only once the ids match, so results of other searches leave the listener
            // registered.
            searcher.removeSearchListener(this);
            if (result instanceof JsonSearchResult) {
                showShare(((JsonSearchResult) result).getData());
            } else {
                controller.showError(null);
            }
        }
    };

    public PoiRgcParser(OpenApiController controller) {
        super(controller);
    }

    public void searchByShareId(String shareId) {
        if (TextUtils.isEmpty(shareId)) {
            controller.showError(null);
            return;
        }
        searcher = SearchCacheFactory.create(1);
        searcher.addSearchListener(listener);
        SearchRequest task = new SearchRequest(new PoiRgcShortParams(shareId));
        searcher.search(task, false);
        requestId = task.getRequestId();
    }

    private void showShare(String json) {
        Bundle bundle = parseShare(json);
        if (bundle == null) {
            controller.showError(null);
            return;
        }
        new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE).redirect(PoiDetailMapPage.class, bundle);
    }

    /**
     * The share's fields may stand at the top or under "content". Null without a point.
     */
    static Bundle parseShare(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            JSONObject content = object.optJSONObject("content");
            if (content != null) {
                object = content;
            }
            // Splits on a literal bar. For example, "12959.7|4825.3" gives x 12959 and y 4825
            // after truncation, while a missing geo gives one empty piece and so a null result.
            String[] geo = object.optString("geo", "").split("\\|");
            if (geo.length != 2) {
                return null;
            }
            Bundle bundle = new Bundle();
            // A non-numeric part throws NumberFormatException, which the catch below turns into a
            // null result.
            bundle.putInt("poi_x", (int) Double.parseDouble(geo[0]));
            bundle.putInt("poi_y", (int) Double.parseDouble(geo[1]));
            bundle.putString("poi_name", object.optString("t", ""));
            bundle.putString("poi_addr", object.optString("cnt", ""));
            bundle.putInt("index", 0);
            return bundle;
        } catch (JSONException e) {
            return null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

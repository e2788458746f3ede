/*
 * Looks up a place by uid through the search manager and opens the result when the search callback
 * delivers it. It opens either through the component router, for a "detail_page" request whose
 * place data names a source, or on the place detail map page in clean mode. The show type is kept
 * in a field between the request and the result it arrives with, so a second search made before
 * the result comes in replaces it.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.HashMap;

public class PoiDetailParser extends BaseParser2 {

    /**
     * Set by searchByUid and read later in showPoiDetail, when the result comes back.
     */
    private String showType;

    public PoiDetailParser(OpenApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode);
    }

    public void searchByUid(String uid, String showType, Bundle bundle) {
        // A null or empty uid reports an error and starts no search.
        if (TextUtils.isEmpty(uid)) {
            controller.showError(null);
            return;
        }
        this.showType = showType;
        PoiDetailSearchWrapper poiDetailSearchWrapper = new PoiDetailSearchWrapper(uid, bundle);
        SearchManager.getInstance().poiDetailSearch(poiDetailSearchWrapper);
    }

    @Override
    public void onResult(int errorNo) {
        super.onResult(errorNo);

        // Only code 6 reads the stored detail result. Any other code gets only the base handling.
        if (errorNo == 6) {
            PoiDetailInfo result = (PoiDetailInfo) SearchResolver.getInstance()
                    .querySearchResult(ResultKey.PoiDetail, SearchResolver.RESULT_TYPE_OBJ);

            showPoiDetail(result);
        }
    }

    public void showPoiDetail(PoiDetailInfo result) {
        // A missing result is shown as an error rather than an empty page.
        if (result == null) {
            controller.showError(null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("search_box", true);
            bundle.putInt("search_type", 6);
            bundle.putBoolean("from_openapi", true);
            PageRedirector pageRedirector = new PageRedirector(controller,
                    EntryHelper.EntryMode.CLEAN_MODE);

            // A null show type takes the panel branch.
            if (showType != null && showType.equals("detail_page")) {
                // only a place with its own page data (a deep detail) may have a component for it
                HashMap<String, Object> placeParam = result.getDeepDetail() == null ? null
                        : result.getDeepDetail().placeParam;
                // If src_name is missing or the router returns false, control falls through to the
                // plain detail page, without the "poidmpstatus" key.
                if (placeParam != null && placeParam.get("src_name") != null){
                    String srcName = placeParam.get("src_name").toString();
                    if (ComponentRouter.getInstance()
                                       .openPoiDetailFromInfo(srcName, result, controller)) {
                        return;
                    }
                }
                pageRedirector.redirect(PoiDetailMapPage.class, bundle);
            } else {
                // Any other show type opens the same page in its panel state.
                bundle.putString("poidmpstatus", "panel");
                pageRedirector.redirect(PoiDetailMapPage.class, bundle);
            }
        }
    }

}

/*
 * Receives search results as an Observer. Each SearchModel notification carries an Integer result
 * type, and update maps that type to a query on SearchResolver or ResultCache and then to the
 * matching handle method. Each handle method here only dismisses the progress dialog;
 * showSearchError also shows the error text as a toast. resultType and detailBytes keep data from
 * the last results of types 1, 13 and 6 for callers to read. registerSearchModel passes this
 * handler to SearchResolver, and unregisterSearchModel takes it back.
 */
package com.baidu.baidumaps.poi.controller;

import com.baidu.platform.comapi.MapSdk;
import android.content.DialogInterface;
import android.os.Handler;

import com.baidu.baidumaps.poi.launcher.SearchLauncherHandler;
import com.baidu.baidumaps.poi.util.PoiLogManager;
import com.baidu.baidumaps.poi.model.PoiResultModel;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SearchLauncher;
import com.baidu.entity.pb.SpecialResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.search.convert.ResultCache;

import java.util.Observable;
import java.util.Observer;

public class SearchResultHandler implements Observer {
    /**
     * Cancelling a dialog that uses this listener also cancels the pending search request and
     * dismisses the progress dialog.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
            MProgressDialog.dismiss();
        }
    };
    /**
     * Set from the cache item for result types 1 and 13; for every other type it keeps its last
     * value.
     */
    public int resultType;
    /**
     * Holds the serialized Inf of the last type 6 result; it stays unchanged when the cache has no
     * entry.
     */
    public byte[] detailBytes;
    public void handleSusvrResponse(SusvrResponse object) {
        MProgressDialog.dismiss();
    }

    public void handleSearchLauncher(SearchLauncher mClientInvokeResult) {
        MProgressDialog.dismiss();
    }

    public void showSearchError(int errorcode) {
        MProgressDialog.dismiss();
        // Turns the error code into text through SearchResolver and shows it as a toast on the
        // application context.
        MToast.show(MapSdk.getAppContext().getApplicationContext(), SearchResolver.getInstance()
                .getSearchErrorInfo(errorcode));
    }

    public void handleTypedText(String text, int userData) {
        MProgressDialog.dismiss();
    }

    public void handleSuggestion(String code) {
        MProgressDialog.dismiss();

    }

    public void handleCityName(String city) {
        MProgressDialog.dismiss();

    }

    public void handleTypedTextB(String text, int userData) {
        MProgressDialog.dismiss();

    }

    public void handlePoiResult(PoiResult poiResultMessageLite) {
        MProgressDialog.dismiss();

    }
    public void handleInf(Inf inf){
        MProgressDialog.dismiss();
    }
    public void handleTypedTextC(String text, int userData){
        MProgressDialog.dismiss();
    }

    public void handleSpecialResult(SpecialResult specialResultMessageLite) {
        MProgressDialog.dismiss();
    }

    public void handleCityInfo(CityInfo cityInfoMessageLite) {
        MProgressDialog.dismiss();
    }

    public void handleShareUrlResult(ShareUrlResult shareUrlResultMessageLite) {
        MProgressDialog.dismiss();

    }

    public void dispatchToHandler(SearchLauncher mClientInvokeResult, Handler mHandler) {
        // Null results are ignored; otherwise each call creates a new SearchLauncherHandler and
        // passes it the given Handler.
        if (mClientInvokeResult != null) {
            SearchLauncherHandler handler = new SearchLauncherHandler();
            handler.handle(mClientInvokeResult, mHandler);
        }

    }

    public void handleCityListResult(CityListResult cityListResultMessageLite) {
        MProgressDialog.dismiss();

    }

    public void registerSearchModel() {
        SearchResolver.getInstance().regSearchModel(this);
    }

    public void unregisterSearchModel() {
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications from any other Observable are ignored.
        if (observable instanceof SearchModel) {
            // data must be a non-null Integer here, or the cast or the unboxing throws.
            int searchResulttype = (Integer) data;
            // 统计
            PoiLogManager.getInstance().onSearchResultUpdate();
            switch (searchResulttype) {
                case 0:
                    // For type 0 the error code comes from SearchResolver, not from data.
                    showSearchError(SearchResolver.getInstance().getSearchResultError());
                    break;
                case 1:
                    // Old POI items are cleared before the new result is handled, even when the
                    // cached result turns out to be null.
                    PoiResultModel.getInstance().items.clear();
                    ResultCache.Item poiResultCacheItem = SearchResolver.getInstance().querySearchResultCache(
                            searchResulttype);
                    resultType = poiResultCacheItem.resultType;
                    // The handler runs before the null check below, so it may receive null.
                    handlePoiResult((PoiResult) poiResultCacheItem.messageLite);
                    PoiResult poiResult = (PoiResult) poiResultCacheItem.messageLite;
                    if (poiResult != null) {
                        // Logged when the result carries an option whose gel flag is off.
                        if (poiResult.hasOption() && !poiResult.getOption().getOpGel()) {
                            PoiLogManager.getInstance().onOptionGelDisabled();
                        }
                        for (int i = 0; i < poiResult.getContentsCount(); i++) {
                            PoiResult.Contents contents = poiResult.getContents(i);
                            if(contents != null){
                                int s_type = contents.getViewType();
                                // Each content of view type 3 or 4 logs one publicShow entry with
                                // its type, so a result with two such contents logs twice.
                                if(s_type == 3 || s_type == 4){
                                    ControlLogStatistics.getInstance().addArg("type",s_type);
                                    ControlLogStatistics.getInstance().addLog("PoiDMPG.publicShow");
                                }
                            }

                        }
                    }
                    break;
                case 2:
                    CityListResult listResult = (CityListResult) SearchResolver.getInstance().querySearchResult(searchResulttype,
                            SearchResolver.RESULT_TYPE_OBJ);
                    handleCityListResult(listResult);
                    break;
                case 3:
                    // The typed-text handlers receive the type code itself as userData: 3 here,
                    // and 9 and 10 below.
                    handleTypedText((String) SearchResolver.getInstance().querySearchResult(searchResulttype, SearchResolver.RESULT_TYPE_JSON),
                            searchResulttype);
                    break;
                case 4:
                    ResultCache.Item  specialResultCacheItem = SearchResolver.getInstance().querySearchResultCache(
                            searchResulttype);
                    handleSpecialResult((SpecialResult) specialResultCacheItem.messageLite);
                    break;
                case 5:
                    handleCityInfo((CityInfo) SearchResolver.getInstance().querySearchResult(searchResulttype,
                            SearchResolver.RESULT_TYPE_OBJ));
                    break;
                case 6:
                    PoiDetailInfo info = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(ResultKey.PoiDetail, SearchResolver.RESULT_TYPE_OBJ);
                    // The cache lookup runs only when a POI detail object is present; a missing
                    // cache entry skips both detailBytes and handleInf.
                    if (info != null) {
                        // index 0 holds the cache key of the Inf result
                        String cacheKey = (String) SearchResolver.getInstance().querySearchResult(ResultKey.PoiDetail, SearchResolver.RESULT_TYPE_JSON);
                        ResultCache.Item infResultCacheItem = ResultCache.getInstance().get(cacheKey);
                        if (infResultCacheItem != null) {
                            Inf inf = (Inf) infResultCacheItem.messageLite;
                            // detailBytes is set before handleInf runs.
                            detailBytes = inf.toByteArray();
                            handleInf(inf);
                        }
                    }
                    break;
                case 7:
                    handleShareUrlResult((ShareUrlResult) SearchResolver.getInstance().querySearchResult(
                            searchResulttype, SearchResolver.RESULT_TYPE_OBJ));
                    break;
                case 9:
                    handleTypedTextB((String) SearchResolver.getInstance().querySearchResult(searchResulttype, SearchResolver.RESULT_TYPE_JSON),
                            searchResulttype);
                    break;
                case 10:
                    handleTypedTextC((String) SearchResolver.getInstance().querySearchResult(searchResulttype, SearchResolver.RESULT_TYPE_JSON),
                            searchResulttype);
                    break;
                case 13:
                    ResultCache.Item susvrObject = SearchResolver.getInstance().querySearchResultCache(
                            searchResulttype);
                    // As with type 1, type 13 updates resultType from the cache item before the
                    // handler runs.
                    resultType = susvrObject.resultType;
                    handleSusvrResponse((SusvrResponse) susvrObject.messageLite);
                    break;
                case 17:
                    // Type 17 is read through queryMessageLiteResult rather than the object or
                    // JSON queries; its handler only dismisses the dialog and does not call
                    // dispatchToHandler.
                    handleSearchLauncher((SearchLauncher) SearchResolver.getInstance().queryMessageLiteResult(
                            searchResulttype));
                    break;
                case 18:
                    handleCityName((String) SearchResolver.getInstance().querySearchResult(searchResulttype, SearchResolver.RESULT_TYPE_JSON));
                    break;
                // Any other code, such as 8, 11, 12 or 14 to 16, is ignored and the progress
                // dialog is not dismissed.
                default:
                    break;
            }// switch
        }// if
    }
}

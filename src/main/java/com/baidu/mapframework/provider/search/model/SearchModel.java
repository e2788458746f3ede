/*
 * Singleton that receives search results, decodes them by result type, stores them in two 32-slot
 * arrays indexed by ResultKey and notifies java.util.Observable observers with the key that
 * changed. For protobuf results it registers the message in ResultCache and keeps the message's
 * class name as the lookup key. JSON and byte results are parsed into result objects, and the raw
 * text is kept. Failures, including exceptions thrown while decoding, record type, code and
 * request id, then notify ResultKey.Error. Creating the instance registers it with SearchManager
 * and EventBus; destroy undoes that, and SearchResolver is the public front that reads the slots.
 */
package com.baidu.mapframework.provider.search.model;

import com.baidu.baiduwalknavi.WalkNaviLauncher2;
import com.baidu.baidumaps.common.crash.CrashReporter;
import com.baidu.entity.pb.CityResult;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.entity.pb.TrafficCitys;
import com.baidu.entity.pb.TrafficPois;
import com.baidu.mapframework.search.SearchResultListener;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.platform.comapi.newsearch.ComEntityListener;
import com.baidu.platform.comapi.newsearch.exception.SearchException;
import com.baidu.platform.comapi.newsearch.result.BytesSearchResult;
import com.baidu.platform.comapi.newsearch.result.JsonSearchResult;
import com.baidu.platform.comapi.newsearch.result.ListSearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchErrorResult;
import com.baidu.platform.comapi.newsearch.result.SearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchSuccessResult;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.PoiBKGResult;
import com.baidu.platform.comapi.search.PoiRGCDetailResult;
import com.baidu.platform.comapi.search.RTBusResult;
import com.baidu.platform.comapi.search.ResultHelper;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.search.SugResult;
import com.baidu.platform.comapi.search.convert.PoiPBConverter;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.event.ResultEvent;
import com.google.protobuf.micro.MessageMicro;

import de.greenrobot.event.EventBus;

import java.util.Observable;

public class SearchModel extends Observable implements SearchResultListener {
    private static final String TAG = SearchModel.class.getSimpleName();

    /**
     * Created lazily by getInstance and cleared by destroy.
     */
    private static SearchModel sSearchModel = null;
    /**
     * Per ResultKey, holds either the raw JSON or text of a parsed result or the canonical class
     * name of a protobuf message, which SearchResolver uses as the ResultCache key.
     */
    private String[] mSearchResults = null;
    /**
     * Per ResultKey, holds converted result objects; several protobuf cases leave their slot
     * untouched.
     */
    private Object[] mResults = null;
    /**
     * The three error fields are written only on failure and are not cleared by later successes,
     * so they always describe the most recent failure.
     */
    private int mLastErrorSearchType = 0;
    private int mLastErrorNo = 0;
    private int mLastErrorRequestId;
    /**
     * A single listener that receives every result after observers have been notified.
     */
    private ComEntityListener mainComEntityListener = null;

    /**
     * Registration here means the instance starts receiving search results and main-thread events
     * as soon as it is created.
     */
    private SearchModel() {
        mSearchResults = new String[32];
        mResults = new Object[32];
        SearchManager.getInstance().regSearchListener(this);
        EventBus.getDefault().register(this);
    }

    /**
     * After destroy has cleared the static field, the next call builds a fresh instance, which
     * registers itself again with empty slots.
     */
    static SearchModel getInstance() {
        if (null == sSearchModel) {
            sSearchModel = new SearchModel();
        }
        return sSearchModel;
    }

    /**
     * 释放实例，并取消SearchListener的注册
     */
    void destroy() {
        // The static field is cleared before unregistering, so a later getInstance cannot hand out
        // this released instance.
        sSearchModel = null;
        deleteObservers();
        SearchManager.getInstance().unRegSearchListener();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The type must lie between 0 and 31, otherwise the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    String getSearchReuslt(int type) {
        return mSearchResults[type];
    }

    void setSearchReuslt(int type, String searchResult) {
        mSearchResults[type] = searchResult;
    }

    /**
     * For PoiList and BusCrossCityRoute the object is also cast to a protobuf message and cached
     * under result type 11 or 48 with request id -1. Because the slot was just assigned, the
     * cached converted entity is the object itself; a non-protobuf object for these keys throws
     * ClassCastException.
     */
    void setSearchResultObject(int type, Object object) {
        mResults[type] = object;
        switch (type) {
            case ResultKey.PoiList:
                addToCache((PoiResult) object, mResults[ResultKey.PoiList], 11, -1);
                break;
            case ResultKey.BusCrossCityRoute:
                addToCache((MessageMicro) object, mResults[ResultKey.BusCrossCityRoute], 48, -1);
                break;
            default:
                break;
        }
    }

    Object getSearchResultObject(int type) {
        return mResults[type];
    }

    int getError() {
        return mLastErrorNo;
    }

    int getErrorRequestId() {
        return mLastErrorRequestId;
    }

    int getErrorSearchType() {
        return mLastErrorSearchType;
    }

    @Override
    public void onGetResult(SearchResult abstractSearchResult) {
        // Results are dispatched by their runtime type. A result matching none of the branches is
        // only forwarded to the main listener. In both branches the main listener runs after the
        // observers.
        if (abstractSearchResult instanceof SearchErrorResult) {
            onErrorHandle((SearchErrorResult) abstractSearchResult);
            notifyMainComEntitySearchResult(abstractSearchResult);
        } else {
            try {
                if (abstractSearchResult instanceof JsonSearchResult) {
                    onJsonHandle((JsonSearchResult) abstractSearchResult);
                } else if (abstractSearchResult instanceof ListSearchResult) {
                    onProtobufListHandle((ListSearchResult) abstractSearchResult);
                } else if (abstractSearchResult instanceof SearchSuccessResult) {
                    onProtobufHandle((SearchSuccessResult) abstractSearchResult);
                } else if (abstractSearchResult instanceof BytesSearchResult) {
                    onByteArrayHandle((BytesSearchResult) abstractSearchResult);
                }
            } catch (Exception e) {
                // Any exception from decoding is turned into error code 600, which getErrorInfo
                // maps to the generic search-error text, and observers get ResultKey.Error instead
                // of a result key.
                CrashReporter.logException(e);
                mLastErrorSearchType = abstractSearchResult.getResultType();
                mLastErrorNo = 600;
                mLastErrorRequestId = abstractSearchResult.getRequestId();
                notifyObservers(ResultKey.Error);
            }
            notifyMainComEntitySearchResult(abstractSearchResult);
        }
    }

    /**
     * Each case stores the message's class name as the text-slot key, converts it where a
     * converter exists, caches it and notifies the matching key. Unknown types are dropped without
     * any notification.
     */
    private void onProtobufHandle(SearchSuccessResult abstractSearchResult) {
        int resultType = abstractSearchResult.getResultType();
        int requestId = abstractSearchResult.getRequestId();
        MessageMicro result = abstractSearchResult.getData();
        switch (resultType) {
            // CityInfo
            case 2: {
                // SearchResolver later resolves this class-name string through ResultCache to
                // reach the message.
                mSearchResults[ResultKey.CityInfo] = result.getClass().getCanonicalName();
                mResults[ResultKey.CityInfo] = PoiPBConverter.convertCityInfo((CityResult) result);
                addToCache(result, mResults[ResultKey.CityInfo], resultType, requestId);
                notifyObservers(ResultKey.CityInfo);
                break;
            }
            // Detail
            case 6: {
                mSearchResults[ResultKey.PoiDetail] = result.getClass().getCanonicalName();
                mResults[ResultKey.PoiDetail] = PoiPBConverter.convertPoiDetailInfo(resultType, (Inf) result);
                addToCache(result, mResults[ResultKey.PoiDetail], resultType, requestId);
                notifyObservers(ResultKey.PoiDetail);
                break;
            }
            // CityList
            case 7: {
                mSearchResults[ResultKey.CityList] = result.getClass().getCanonicalName();
                mResults[ResultKey.CityList] = PoiPBConverter.convertCityResult((TrafficCitys) result);
                addToCache(result, mResults[ResultKey.CityList], resultType, requestId);
                notifyObservers(ResultKey.CityList);
                break;
            }
            // PoiList
            case 11:
            // Result types 11, 12 and 21 all land in PoiList. The object slot is not refreshed
            // here, so the cache pairs the message with whatever object was last stored there, for
            // example by setSearchResultObject.
            case 12:
            case 21: {
                mSearchResults[ResultKey.PoiList] = result.getClass().getCanonicalName();
                addToCache(result, mResults[ResultKey.PoiList], resultType, requestId);
                notifyObservers(ResultKey.PoiList);
                break;
            }
            case 14: {
                mSearchResults[ResultKey.BusRoute] = result.getClass().getCanonicalName();
                // Route results carry no converted entity; consumers use the cached protobuf
                // message.
                addToCache(result, null, resultType, requestId);
                notifyObservers(ResultKey.BusRoute);
                break;
            }
            case 15: {
                mSearchResults[ResultKey.BusList] = result.getClass().getCanonicalName();
                addToCache(result, null, resultType, requestId);
                notifyObservers(ResultKey.BusList);
                break;
            }
            // AddrList
            case 23: {
                mSearchResults[ResultKey.AddrList] = result.getClass().getCanonicalName();
                mResults[ResultKey.AddrList] = PoiPBConverter.convertAddressListResult((TrafficPois) result);
                addToCache(result, mResults[ResultKey.AddrList], resultType, requestId);
                notifyObservers(ResultKey.AddrList);
                break;
            }
            // SpecialQuery
            case 26:
            // The object slot passed here is never written by this handler, so it carries whatever
            // was inserted earlier, or null.
            case 28: {
                mSearchResults[ResultKey.SpecialQuery] = result.getClass().getCanonicalName();
                addToCache(result, mResults[ResultKey.SpecialQuery], resultType, requestId);
                notifyObservers(ResultKey.SpecialQuery);
                break;
            }
            case 31: {
                mSearchResults[ResultKey.FootRoute] = result.getClass().getCanonicalName();
                addToCache(result, null, resultType, requestId);
                notifyObservers(ResultKey.FootRoute);
                break;
            }
            // CrossCityRoute
            case 48: {
                mSearchResults[ResultKey.BusCrossCityRoute] = result.getClass().getCanonicalName();
                addToCache(result, null, resultType, requestId);
                notifyObservers(ResultKey.BusCrossCityRoute);
                break;
            }
            case 51: {
                mSearchResults[ResultKey.IndoorRoute] = result.getClass().getCanonicalName();
                addToCache(result, null, resultType, requestId);
                notifyObservers(ResultKey.IndoorRoute);
                break;
            }
            case 300: {
                mSearchResults[ResultKey.ClientInvoke] = result.getClass().getCanonicalName();
                addToCache(result, null, resultType, requestId);
                notifyObservers(ResultKey.ClientInvoke);
                break;
            }
            // Suggestion
            case 506: {
                mSearchResults[ResultKey.Suggestion] = result.getClass().getCanonicalName();
                SugResult sugResult = PoiPBConverter.convertSuggestResult((SusvrResponse) result);
                // The request id is copied so observers can match the suggestion to the request
                // that produced it.
                sugResult.setRequestId(abstractSearchResult.getRequestId());
                mResults[ResultKey.Suggestion] = sugResult;
                addToCache(result, mResults[ResultKey.Suggestion], resultType, requestId);
                notifyObservers(ResultKey.Suggestion);
                break;
            }
            case 801: {
                mSearchResults[ResultKey.MCarRoute] = result.getClass().getCanonicalName();
                addToCache(result, null, resultType, requestId);
                notifyObservers(ResultKey.MCarRoute);
                break;
            }
            case 808: {
                mSearchResults[ResultKey.TrafficRoute] = result.getClass().getCanonicalName();
                addToCache(result, null, resultType, requestId);
                notifyObservers(ResultKey.TrafficRoute);
                break;
            }
            case 923: {
                mSearchResults[ResultKey.Walk_Search] = result.getClass().getCanonicalName();
                addToCache(result, null, resultType, requestId);
                // Walking search results are stored under Walk_Search but announced as PoiList.
                notifyObservers(ResultKey.PoiList);
                break;
            }
            case 926: {
                mSearchResults[ResultKey.BikeRoute] = result.getClass().getCanonicalName();
                addToCache(result, null, resultType, requestId);
                notifyObservers(ResultKey.BikeRoute);
                break;
            }
            case 927: {
                mSearchResults[ResultKey.BIKE_Search] = result.getClass().getCanonicalName();
                addToCache(result, null, resultType, requestId);
                // Bike search results are stored under BIKE_Search but announced as PoiList, the
                // same pattern as type 923.
                notifyObservers(ResultKey.PoiList);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Bundles the message, its converted entity (possibly null), the result type and the request
     * id into one cache item.
     */
    private void addToCache(MessageMicro result, Object oldEntity, int resultType, int requestId) {
        ResultCache.getInstance().add(new ResultCache.Item(result, oldEntity, resultType, requestId));
    }

    /*********************json数据处理***********************/
    private void onJsonHandle(JsonSearchResult abstractSearchResult) {
        // Each case parses into a new object carrying the request id. The slots change only when
        // parsing returns true, but observers are notified either way, so after a failed parse
        // they read the previous result.
        int resultType = abstractSearchResult.getResultType();
        String result = abstractSearchResult.getData();
        switch (resultType) {
            // BusDetail
            case 18: {
                BusDetailResult busDetailResult = new BusDetailResult();
                busDetailResult.setRequestId(abstractSearchResult.getRequestId());
                if (ResultHelper.parseStringToBusDetailResult(result, busDetailResult)) {
                    mSearchResults[ResultKey.BusDetail] = result;
                    mResults[ResultKey.BusDetail] = busDetailResult;
                }
                notifyObservers(ResultKey.BusDetail);
                break;
            }
            // PoiRGCDetail
            case 33: {
                PoiRGCDetailResult rgcDetailResult = new PoiRGCDetailResult();
                rgcDetailResult.setRequestId(abstractSearchResult.getRequestId());
                if (ResultHelper.parseStringToPoiRGCDetailResult(result, rgcDetailResult)) {
                    mSearchResults[ResultKey.PoiRGCDetail] = result;
                    mResults[ResultKey.PoiRGCDetail] = rgcDetailResult;
                }
                notifyObservers(ResultKey.PoiRGCDetail);
                break;
            }
            // ReGeocoding
            case 44: {
                AddrResult rsmodel = new AddrResult();
                rsmodel.setRequestId(abstractSearchResult.getRequestId());
                if (ResultHelper.parseStringToAddrResult(result, rsmodel)) {
                    mSearchResults[ResultKey.ReGeocoding] = result;
                    mResults[ResultKey.ReGeocoding] = rsmodel;
                }
                notifyObservers(ResultKey.ReGeocoding);
                break;
            }
            // ShareUrl
            case 500:
            case 508: {
                ShareUrlResult shareUrlResult = new ShareUrlResult();
                shareUrlResult.setRequestId(abstractSearchResult.getRequestId());
                if (ResultHelper.parseStringToShareUrlResult(result, shareUrlResult)) {
                    mSearchResults[ResultKey.ShareUrl] = result;
                    mResults[ResultKey.ShareUrl] = shareUrlResult;
                }
                notifyObservers(ResultKey.ShareUrl);
                break;
            }

            case 510:
                PoiBKGResult poibkgRst = new PoiBKGResult();
                poibkgRst.setRequestId(abstractSearchResult.getRequestId());
                if (ResultHelper.parseStringToPoiPKGResult(result, poibkgRst)) {
                    mSearchResults[ResultKey.PoiBKG] = result;
                    mResults[ResultKey.PoiBKG] = poibkgRst;
                }
                notifyObservers(ResultKey.PoiBKG);
                break;
            default:
                break;
        }
    }
    /*********************json数据处理***********************/

    private void onByteArrayHandle(BytesSearchResult abstractSearchResult) throws Exception {
        int resultType = abstractSearchResult.getResultType();
        // Decoding with a named charset can throw UnsupportedEncodingException, which onGetResult
        // catches and reports as error 600.
        String result = new String(abstractSearchResult.getData(), "utf-8");
        switch (resultType) {
            // RTBus
            case 49: {
                RTBusResult busResult = new RTBusResult();
                busResult.setRequestId(abstractSearchResult.getRequestId());
                if (ResultHelper.parseStringToRTBusResult(result, busResult)) {
                    mSearchResults[ResultKey.RTBus] = result;
                    mResults[ResultKey.RTBus] = busResult;
                }
                notifyObservers(ResultKey.RTBus);
                break;
            }
            default: break;
        }
    }

    /**
     * Only the element at index 1 is processed, under the list's request id and type. For example,
     * a list of size 2 handles its second message, while lists of size 0 or 1 produce no
     * notification at all.
     */
    private void onProtobufListHandle(ListSearchResult listResult) {
        int step = listResult.getResults().size();
        if (step > 1) {
            onProtobufHandle(new SearchSuccessResult(listResult.getRequestId(), listResult.getResultType(), listResult.getResults().get(1)));
        }
    }

    private void onErrorHandle(SearchErrorResult abstractSearchResult) {
        mLastErrorSearchType = abstractSearchResult.getResultType();
        mLastErrorNo = abstractSearchResult.getErrorCode();
        mLastErrorRequestId = abstractSearchResult.getRequestId();
        notifyObservers(ResultKey.Error);
    }

    /**
     * EventBus main-thread callback. Only the event result's id and type are used; the route data
     * itself is taken from WalkNaviLauncher2's buffer. Exceptions are logged and nothing is
     * notified.
     */
    void onEventMainThread(ResultEvent event) {
        if (event == null || event.getResult() == null) {
            return;
        }
        SearchResult abstractSearchResult = event.getResult();
        int requestId = abstractSearchResult.getRequestId();
        int resultType = abstractSearchResult.getResultType();

        ListSearchResult result = null;
        try {
            SearchResult aresult =WalkNaviLauncher2.getRouteDataBuffer();
            if (aresult instanceof ListSearchResult){
                result = (ListSearchResult) aresult;
            }
        } catch (SearchException e) {
            LogUtil2.log(SearchModel.class.getSimpleName(), "exception", e);
        }  catch (Exception e) {
            LogUtil2.log(SearchModel.class.getSimpleName(), "exception", e);
        }

        if (result != null){
            // The first buffered message becomes the FootRoute entry, cached under the event's
            // type and request id.
            MessageMicro pbresult = result.getResults().get(0);
            mSearchResults[ResultKey.FootRoute] = pbresult.getClass().getCanonicalName();
            addToCache(pbresult, null, resultType, requestId);
            notifyObservers(ResultKey.FootRoute);
        }
    }

    /**
     * Observable delivers only when its changed flag is set, so setting it on every call makes
     * every notification reach the observers.
     */
    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }

    /**
     * Codes that are not listed fall back to the generic search-error text. For example, 1061
     * gives the "network not connected" message, and 600 from a decode failure gives the generic
     * text.
     */
    public String getErrorInfo(int errorNo) {
        String errorTip = "搜索出错";
        switch (errorNo) {
            case 1: {
                errorTip = "用户请求取消";
                break;
            }
            case 3:
            case 8:
            case 101:
            case 102:
            case 1060: {
                errorTip = "网络暂时无法连接，请稍后重试";
                break;
            }
            case 1061: {
                errorTip = "网络未连接，请检查网络设置后重试";
                break;
            }
            case 404: {
                errorTip = "服务异常,请稍后重试";
                break;
            }
            case 501:
            case 503:
            case 504:
            case 403:
            case 600: {
                errorTip = "搜索出错";
                break;
            }
            case 12: {
                errorTip = "该城市暂不支持公交";
                break;
            }
            case 13: {
                errorTip = "抱歉，暂不支持跨城市公交查询";
                break;
            }
            case 14: {
                errorTip = "起点终点太近，建议使用步行方案";
                break;
            }
            case 11: {
                errorTip = "未搜索到相关结果";
                break;
            }
            case 21: {
                errorTip = "未搜索到相关结果";
                break;
            }
            case 23:
            case 22: {
                errorTip = "搜索出错";
                break;
            }
            case -101:
            case -100: {
                errorTip = "网络暂时无法连接，请稍后重试";
                break;
            }
            case 11111113: {
                errorTip = "暂无地铁优先方案";
                break;
            }
        }
        return errorTip;
    }

    /**
     * For example, 404 becomes "(404)".
     */
    public String getErrorNoTextInfo(int errorNo){
        return "(" + errorNo + ")";
    }

    /**
     * Only one listener is kept, so a new call replaces the previous one; passing null stops
     * forwarding.
     */
    public void setMainComEntityListener(ComEntityListener comEntityListener) {
        mainComEntityListener = comEntityListener;
    }

    public void notifyMainComEntitySearchResult(SearchResult searchResult) {
        if (mainComEntityListener != null) {
            mainComEntityListener.onGetResult(searchResult);
        }
    }
}

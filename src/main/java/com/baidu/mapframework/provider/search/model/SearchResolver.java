/*
 * Public facade over the SearchModel singleton. It reads stored text and objects by ResultKey,
 * resolves protobuf results through ResultCache using the class-name key, exposes the last error,
 * inserts results directly and registers observers. Every method goes through
 * SearchModel.getInstance, so calling any of them after the model is destroyed creates and
 * registers a new model.
 */
package com.baidu.mapframework.provider.search.model;

import com.baidu.platform.comapi.search.convert.ResultCache;
import com.google.protobuf.micro.MessageMicro;

import java.util.Observable;
import java.util.Observer;

/**
 * <p/>
 * Description:该类用于查询搜索结果，搜索类型对应ResultKey中的类别
 */
public final class SearchResolver {

    /**
     * Created lazily on the first getInstance call and never cleared.
     */
    private static SearchResolver mInstance;

    private SearchResolver() {

    }

    /**
     * 获取搜索数据解析器实例
     *
     * @return 搜索数据解析器实例
     */
    public static SearchResolver getInstance() {
        if (null == mInstance) {
            mInstance = new SearchResolver();
        }
        return mInstance;
    }

    /**
     * 根据参数查询此次搜索结果
     *
     * @param searchType 查询的搜索结果类型
     * @param resultType 需要获取结果的类型，具体类型可参考SearchResolver中的静态常量
     * @return 搜索结果对象
     */
    @Deprecated
    public Object querySearchResult(int searchType, int resultType) {
        Object object = null;
        // A resultType of 1 returns the object slot; any other value returns the text slot.
        if (SearchResolver.RESULT_TYPE_OBJ == resultType) {
            object = SearchModel.getInstance().getSearchResultObject(searchType);
        } else {
            // json
            object = SearchModel.getInstance().getSearchReuslt(searchType);
        }

        return object;
    }

    public MessageMicro queryMessageLiteResult(int searchType){
        String key = SearchModel.getInstance().getSearchReuslt(searchType);
        ResultCache.Item item = null;
        if (key != null) {
            // Returns null when no key was stored for the type or the cache holds no item for it.
            item = ResultCache.getInstance().get(key);
        }
        return item != null ? item.messageLite : null ;
    }

    public ResultCache.Item querySearchResultCache(int searchType){
        String key = SearchModel.getInstance().getSearchReuslt(searchType);
        return key != null ? ResultCache.getInstance().get(key) : null ;
    }

    /**
     * 查询搜索错误码
     *
     * @return errorNum
     */
    public int getSearchResultError() {
        int errorNo = SearchModel.getInstance().getError();
        return errorNo;
    }

    public int getSearchResultErrorRequestId() {
        return SearchModel.getInstance().getErrorRequestId();
    }

    /**
     * 发生错误时，获取当前搜索结果类型
     *
     * @return 搜索结果类型
     */
    public int getSearchResultTypeWhenError() {
        int searchType = SearchModel.getInstance().getErrorSearchType();
        return searchType;
    }

    /**
     * 直接塞入搜索结果的数据
     *
     * @param searchType   查询的搜索结果类型
     * @param searchResult 具体的对象
     * @param resultType   结果的类型，具体类型可参考SearchResolver中的静态常量
     */
    public void insertSearchResultByType(int searchType, Object searchResult, int resultType) {
        // The JSON path accepts only a String and otherwise throws ClassCastException. Any other
        // resultType writes the object slot, which for PoiList and BusCrossCityRoute also caches
        // the object as a protobuf message.
        if (resultType == SearchResolver.RESULT_TYPE_JSON) {// JSON
            if (searchResult instanceof String) {
                SearchModel.getInstance().setSearchReuslt(searchType, (String) searchResult);
            } else {
                throw new java.lang.ClassCastException();
            }
        } else {
            SearchModel.getInstance().setSearchResultObject(searchType, searchResult);
        }
    }

    /**
     * 通过错误码返回可见的错误文字信息
     *
     * @param errorNum
     * @return error&（errorNum）
     */
    public String getSearchErrorInfo(int errorNum) {
        // For example, code 404 yields the service-error text followed by "(404)".
        return SearchModel.getInstance().getErrorInfo(errorNum) + SearchModel.getInstance().getErrorNoTextInfo(errorNum);
    }

    public void regSearchModel(Observer o) {
        SearchModel.getInstance().addObserver(o);
    }

    public void unRegSearchModel(Observer o) {
        SearchModel.getInstance().deleteObserver(o);
    }

    public Observable getSearchModelInstance() {
        return SearchModel.getInstance();
    }

    /**
     * Selector values for querySearchResult and insertSearchResultByType.
     */
    public final static int RESULT_TYPE_JSON = 0;
    public final static int RESULT_TYPE_OBJ = 1;
}

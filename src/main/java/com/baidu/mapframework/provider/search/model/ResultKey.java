/*
 * Integer keys shared by the search model and its callers. Each result key is an index into
 * SearchModel's two 32-entry arrays and is also the value passed to observers to say which slot
 * changed. The values 0 through 27 all fit inside those arrays. The nested class holds a separate
 * numbering for error categories.
 */
package com.baidu.mapframework.provider.search.model;

public class ResultKey {

    /**
     * Error-category codes, numbered independently of the result keys below, so equal values here
     * and there do not refer to the same thing.
     */
    public class ErrorSearchType {
        public static final int DETAIL_SEARCH_ERROR = 3;
        public static final int LONGURL_SEARCH_ERROR = 7;
        public static final int POIBKG_SEARCH_ERROR = 9;
        public static final int POI_SEARCH_ERROR = 1;
        public static final int RELCEN_SEARCH_ERROR = 10;
        public static final int REVERSEGEOCODE_SEARCH_ERROR = 5;
        public static final int ROUTEPLAN_SEARCH_ERROR = 2;
        public static final int SHORTURL_SEARCH_ERROR = 6;
        public static final int SUGGESTION_SEARCH_ERROR = 4;
    }
    /**
     * 错误码
     */
    public static final int ErrorCommon = -1;

    /**
     * Passed to observers when a search fails or its result cannot be decoded; the details are
     * then read through the error getters.
     */
    public static final int Error = 0;
    public static final int PoiList = 1;
    public static final int CityList = 2;
    public static final int AddrList = 3;
    public static final int SpecialQuery = 4;
    public static final int CityInfo = 5;
    public static final int PoiDetail = 6;
    public static final int ShareUrl = 7;
    /**
     * No key uses the value 8, so that array slot is left for direct inserts only.
     */
    public static final int FootRoute = 9;
    public static final int BusRoute = 10;
    public static final int ReGeocoding = 11;
    public static final int BusDetail = 12;
    public static final int Suggestion = 13;
    public static final int PoiRGCDetail = 14;
    public static final int PoiBKG = 15;
    public static final int Reminded = 16;
    public static final int ClientInvoke = 17;
    public static final int MCarRoute = 18;
    public static final int BusCrossCityRoute = 19;
    public static final int TrafficRoute = 20;
    public static final int BusList = 21;
    public static final int IndoorRoute = 22;

    public static final int RTBus = 23; // 实时公交

    /**
     * SearchModel fills this slot for walking searches but notifies observers with PoiList, so
     * observers must read this key themselves.
     */
    public static final int Walk_Search = 24; // 步行搜索
    public static final int BikeRoute = 25; // 骑车
    public static final int BIKE_Search = 26; // 骑车搜索

    /* mcar 附近搜*/
    public static final int MCAR_NEARBY = 27; // mcar 附近搜

}

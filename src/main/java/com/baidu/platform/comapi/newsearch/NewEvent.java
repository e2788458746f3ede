/*
 * Groups integer constants for the newer search interface into three nested holders: return codes,
 * result-type tags and monitoring action ids. Nothing is computed, and the outer class has no
 * members of its own. SearchRequest stores a result type and a monitor action as plain ints. It
 * leaves either one out of its JSON when that value is -1, which matches TYPE_ERROR here.
 */
package com.baidu.platform.comapi.newsearch;

/**
 * 与新接口相关的常量值
 */

public final class NewEvent {
    /**
     * 返回码
     */
    public static final class ErrorNo {
        /**
         * 结果正常
         */
        public static final int REQUEST_OK = 0;
        /**
         * 用户取消请求
         */
        public static final int USER_CANCEL = 1;
        /**
         * 引擎数据错误
         */
        public static final int ENGIN_DATA_ERR = 3;
        /**
         * 更新升级文件创建失败
         */
        public static final int UPDATE_FILE_CREATE_ERROE = 4;
        /**
         * 网络设置错误
         */
        public static final int NETWORK_SETTING_ERROR = 5;
        /**
         * 网络连接初始化
         */
        public static final int NETWORK_INITIALING = 6;
        /**
         * 网络初始化OK
         */
        public static final int NETWORK_INITIAL_OK = 7;
        /**
         * 网络连接超时
         */
        public static final int NETWORK_TIMEOUT_ERROR = 8;
        /**
         * 无结果
         */
        public static final int RESULT_NOT_FOUND = 11;
        /**
         * 一个网络错误代码
         */
        public static final int NETWORK_ERROR_404 = 404;
        /**
         * 一个服务端的错误代码
         */
        public static final int SIGN_ERROR = 403;
        /**
         * 请求hack错误
         */
        public static final int REQHACK_ERROR = 501;
        /**
         * 响应hack失败
         */
        public static final int RESHACK_FAILED = 503;
        /**
         * SLIMDATA_FAILED shares the 500 block with the two hack codes; 502 has no constant in
         * this class. The two parse errors below are the only negative codes among the return
         * codes.
         */
        public static final int SLIMDATA_FAILED = 504;
        /**
         * PB解析错误
         */
        public static final int PB_PARSE_ERROR = -100;
        /**
         * JSON解析错误
         */
        public static final int JSON_PARSE_ERROR = -101;
        /**
         * 引擎内部PB不支持的错误码：此城市不支持公交检索
         */
        public static final int RP_NOT_SUPPORT_BUS = 12;
        /**
         * 引擎内部PB不支持的错误码：不支持跨城市的公交路线查询
         */
        public static final int RP_NOT_SUPPORT_BUS_2CITY = 13;
        /**
         * 引擎内部PB不支持的错误码：起点终点距离太近
         */
        public static final int RP_ST_EN_TOO_NEAR = 14;
        /**
         * Core内部错误码：核心处理分配内存错误
         */
        public static final int CORE_MEMORY_ALLOCATE_ERROR = 101;
        /**
         * Core内部错误码：核心处理传输过程错误
         */
        public static final int CORE_TRANS_CODE_ERROR = 102;
        /**
         * 我们自己用的：网络数据返回为空
         */
        public static final int NETWORK_DATA_ERROR = 1060;
        /**
         * 我们自己用的：网络错误，也许没网络
         */
        public static final int NETWORK_CONNECT_ERROR = 1061;

        /**
         * 离线包错误：无基础离线包
         */
        public static final int OFFLINES_ERR_NO_BASEPACKAGE = 19;
        /**
         * 离线包错误：无离线包
         */
        public static final int OFFLINES_ERR_NO_PACKAGE = 20;
        /**
         * 离线包错误：离线包不存在
         */
        public static final int OFFLINES_ERR_NOT_FOUND = 21;
        /**
         * 离线包错误：参数类别错误
         */
        public static final int OFFLINES_ERR_PARAM_ERROR = 22;
        /**
         * 离线包错误：其他原因
         */
        public static final int OFFLINES_ERR_OTHER = 23;
        /**
         * 我们自己用的：API接口错误,SDK调用方式错误或参数错误
         */
        public static final int API_ERROR = 600;
        /**
         * 公交/地铁换乘时：指定的城市没有满足条件的公交检索结果
         */
        public static final int BUS_SUBWAY_FILTER_NORESULT = 11111113;
    }

    /**
     * 搜索结果类型，用于区分数据类型
     */
    public static final class SearchResultType {
        /**
         * -1 doubles as the unset value in SearchRequest, so a request given TYPE_ERROR writes no
         * type key at all.
         */
        public static final int TYPE_ERROR = -1;
        /**
         * 返回短链接结果
         */
        public static final int SHORT_URL = 500;
        /**
         * ITS_ROADS_SEARCH means the searching result is roadsearching.
         */
        public static final int ITS_ROAD_SEARCH = 505;
        /**
         * SUGGESTION_SEARCH means the searching result is Suggestion searching.
         */
        public static final int SUGGESTION_SEARCH = 506;
        /**
         * LONG_URL means the searching result is Long Url.
         */
        public static final int LONG_URL = 508;
        /**
         * 语音搜索
         */
        public static final int VOICE_REQ = 512;
        /**
         * 推荐链接检索
         */
        public static final int RECOMMANDLINK_SEARCH = 513;

        /**
         * These small engine tags reuse numbers found among the return codes, e.g. 11 is POI_LIST
         * here but RESULT_NOT_FOUND in ErrorNo, so a bare number is ambiguous without its class.
         */
        public static final int POI_DETAIL = 6;
        public static final int POI_LIST = 11;
        public static final int CIRCUM_SEARCH_LIST = 12;
        public static final int AREA_SEARCH_LIST = 21;
        public static final int BUS_ROUTE = 14;
        public static final int BUS_LIST = 15;
        public static final int BUS_DETAIL = 18;
        public static final int CAR_ROUTE = 20;
        public static final int REALTIME_BUS = 49;
        public static final int FOOT_ROUTE = 31;
        public static final int NEARBY_CENTER_LIST = 22;
        public static final int ADDR_LIST = 23;
        public static final int POIRGC_DETAIL = 33;
        public static final int DISTRICT_QUERY = 28;
        /**
         * The tags are not in numeric order; all values in this class are distinct, and a new tag
         * has to avoid every number already listed to keep a switch over them valid.
         */
        public static final int ESPECIAL_QUERY = 26;
        public static final int CITY_LIST = 7;
        public static final int CITY_QUERY = 2;
        public static final int CITYCROSS_BUS_ROUTE = 48;
        public static final int CENTER_CITY = 4;
        public static final int REVERSE_GEOCODING_SEARCH = 44;
        /**
         * The 800-range route tags sit apart from the 500-range tags above and the 900-range tags
         * below.
         */
        public static final int MCAR_ROUTE = 801;
        public static final int TRAFFIC_ROUTE = 808;
        public static final int CLIENT_FUNCTION = 300;
        public static final int CITY_SUP_ITS = 511;
        public static final int FLS_REQ = 509;
        public static final int POI_BKG_DATA = 510;
        public static final int INDOOR_ROUTE = 51;
        /**
         * The bike tags are consecutive, while the walk and real-time recommendation tags in the
         * same range leave gaps between them.
         */
        public static final int BIKE_ROUTE = 926;
        public static final int BIKE_SEARCH = 927;
        public static final int REAL_TIME_BUS_LINE_RECOMMEND = 916;            // 实时公交推荐线路
        //步行导航诱导数据
        public static final int WALK_SEARCH = 923;
    }

    /**
     * 请求动作，用于埋点
     */
    public static final class MonitorAction {
        /**
         * Action ids 201 to 212 are consecutive, and the walk action uses 216, so 213 to 215 are
         * unused in this class. SearchRequest treats -1 as no action.
         */
        public static final int ONE_SEARCH = 201;// 一步检索
        public static final int SUGGESTION_SEARCH = 202;// suggestion检索
        public static final int REVERSE_GEO_CODE_SEARCH = 203;// 反向地理编译
        public static final int AREA_SEARCH = 204;// 区域搜索
        public static final int FORCE_SEARCH = 205;// 强制更换城市搜索
        public static final int ROUTE_PLAN_CITY_CROSS_BUS = 206;// 跨城公交路线规划
        public static final int ROUTE_PLAN_MCAR = 207;// 本地驾车路线规划
        public static final int ROUTE_PLAN_FOOT = 208;// 步行路线规划
        public static final int BUSLINE_DETAIL_SEARCH = 209;  // 公交站信息/公交线路信息
        public static final int CURRENT_CITY_SEARCH = 210;  //  获取当前城市信息
        public static final int POI_DETAIL_SEARCH = 211; // Poi详情页
        public static final int GENERAL_POI_SEARCH = 212; // 通用Poi检索
        //步行导航检索
        public static final int WALK_PLACEAPI = 216; //步行导航赛选信息请求
    }
}

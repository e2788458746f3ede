/*
 * Collects string constants: parameter names, page and channel names and package identifiers, with
 * a nested group for back-navigation keys. Every field is a static final String set from a
 * literal, so each is a compile-time constant copied into the classes that use it. A changed value
 * takes effect in those classes only after they are recompiled. Several names share one value, and
 * a map keeps only one entry per key.
 */
package com.baidu.mapframework.component;

public class ComParamKeys {
    public static final String PAGE_INDEX = "page_index";

    public static final String NEARBY_NAME = "nearby_name";

    public static final String PLACE_NAME = "place_name";

    public static final String HOTEL_SEARCH_CHANNEL = "hotel_search_channel";

    public static final String SCENERY_SEARCH_CHANNEL = "scenery_search_channel";

    public static final String SCENERY = "scenery";

    /**
     * Points are split into separate x and y keys, so LOC_X and LOC_Y, POI_X and POI_Y, and
     * CENTER_PT_X and CENTER_PT_Y each need two entries for one point.
     */
    public static final String LOC_X = "loc_x";

    public static final String LOC_Y = "loc_y";

    public static final String RESULT_KEY = "result_key";

    public static final String IS_FORCE_SEARCH = "is_force_search";

    public static final String IS_NEARBY_SEARCH = "is_nearby_search";

    public static final String ORIGIN_KEY = "origin_key";

    public static final String IS_POILIST = "is_poilist";

    public static final String OBJECT_POILIST = "object_poilist";

    public static final String POI_INDEX = "poi_index";

    public static final String MAP_LEVEL = "map_level";

    /**
     * PANO_PAGE further down has this same value "pano", so an entry written under one name is
     * found under the other.
     */
    public static final String PANO = "pano";

    public static final String INDOOR_PANO = "indoor_pano";
    
    public static final String TYPE_INDEX = "type_index";
    
    /**
     * These two keys, like the two SCOPE_*_LEVEL_INDEX keys below, differ from TYPE_INDEX, so all
     * three values can sit in one map.
     */
    public static final String TYPE_ONE_LEVEL_INDEX = "type_one_level_index";
    
    public static final String TYPE_TWO_LEVEL_INDEX = "type_two_level_index";

    /**
     * The four corner keys give the left-bottom and right-top corners of a box as four separate
     * entries.
     */
    public static final String LEFT_BOTTOM_PT_X = "left_bottom_pt_x";

    public static final String LEFT_BOTTOM_PT_Y = "left_bottom_pt_y";

    public static final String RIGHT_TOP_PT_X = "right_top_pt_x";

    public static final String RIGHT_TOP_PT_Y = "right_top_pt_y";

    public static final String HOTEL_MAP = "hotel_map";

    public static final String HOTEL_DETAIL = "hotel_detail";

    public static final String AOI = "aoi";

    public static final String AOI_DETAIL = "aoi_detail";

    public static final String UID = "uid";

    public static final String PB_DATA = "pb_data";

    public static final String EXT_BUNDLE = "extBundle";

    public static final String POI_X = "poi_x";

    public static final String POI_Y = "poi_y";

    public static final String DISTANCE = "distance";
    
    public static final String CITY_ID = "city_id";
    
    public static final String LOC_CITY_ID = "loc_city_id";
    
    public static final String CITY_NAME = "city_name";

    public static final String NODE_TYPE = "node_type";

    public static final String NODE_START_NAME = "node_start_name";

    public static final String NODE_END_NAME = "node_end_name";

    public static final String POI_STYLE = "poi_style";

    public static final String OPTION = "option";

    public static final String PLACE_RATE = "place_rate";

    public static final String PRICE = "price";

    public static final String STRATEGY = "strategy";

    public static final String QID = "qid";

    public static final String POI_NAME = "poi_name";

    public static final String POI_ADDR = "poi_addr";

    public static final String TEL = "tel";

    public static final String MARK_BACK = "mark_back";

    public static final String FROMFAV = "fromfav";

    public static final String SCENERY_SPECIAL_TOPIC = "scenery_special_topic";

    public static final String SCENERY_TOPLIST = "scenery_toplist";

    public static final String SCENERY_ROUTE_RECOMMEND = "scenery_route_recommend";

    public static final String SCENERY_NEARBY_CATER = "scenery_nearby_cater";

    public static final String SCENERY_DETAIL = "scenery_detail";

    public static final String SCENERY_LIST = "scenery_list";

    public static final String SCENERY_ROUTE_GUIDE_PAGE = "scenery_route_guide_page";

    /**
     * CATER_TYPE below also has the value "cater", so both names address the same entry.
     */
    public static final String CATER = "cater";

    public static final String GROUPON = "groupon";

    public static final String GROUPON_CHANNEL = "groupon_channel";

    public static final String MOVIE = "movie";

    public static final String MOVIE_ID = "movie_id";

    public static final String CINEMA_DETAIL_PAGE = "cinema_detail_page";

    public static final String CINEMA_LIST_PAGE = "cinema_list_page";

    public static final String HOT_MOVIE_PAGE = "hot_movie_page";

    public static final String CATERING_POI_DETAIL = "catering_poi_detail";

    public static final String CATERING_POI_LIST = "catering_poi_list";

    public static final String POI_DEEP_DETAIL_PAGE = "poi_deep_detail_page";

    public static final String SCOPE_ONE_LEVEL_INDEX = "scope_one_level_index";
    
    public static final String SCOPE_TWO_LEVEL_INDEX = "scope_two_level_index";
    
    public static final String SEARCH_FROM = "search_from";
    
    public static final String SEARCH_KEY = "search_key";
    
    public static final String SEARCH_RADIUS = "search_radius";
    
    public static final String SEARCH_TYPE = "search_type";
    
    public static final String SORT_INDEX = "sort_index";
    
    public static final String STREET_ID = "street_id";
    
    public static final String DISTANCE_INDEX = "distance_index";
    
    /**
     * The FROM_* values are all different strings, so several of these entries can be present at
     * once.
     */
    public static final String FROM_MAP = "from_map";
    
    public static final String FROM_GEO = "from_geo";
    
    public static final String FROM_BUSLINE = "from_busline";
    
    public static final String FROM_POI_LIST = "from_poi_list";
    
    public static final String IS_ADDR = "is_addr";
    
    /**
     * Unlike most values here, "FavKey" is mixed case. String key lookups are case-sensitive, so a
     * retyped "favkey" would not match this entry.
     */
    public static final String FAV_KEY = "FavKey";
    
    public static final String FAV_POI_NAME = "fav_poi_name";
    
    public static final String IS_VOICE_SEARCH = "is_voice_search";
    
    public static final String ACC_FLAG = "acc_flag";
    
    /**
     * This run of values uses capitalized camel case ("CommentNum", "ItsEventTitle") while its
     * neighbours use snake case. The exact spelling and case form the key.
     */
    public static final String COMMENT_NUM = "CommentNum";
    
    public static final String IMAGE_URL = "ImageUrl";
    
    public static final String ITS_EVENT_TITLE = "ItsEventTitle";
    
    public static final String ITS_EVENT_START_TIME = "ItsEventStartTime"; 
    
    public static final String ITS_EVENT_END_TIME = "ItsEventEndTime";
    
    public static final String ITS_EVENT_DETAIL = "ItsEventDetail"; 
    
    public static final String PLACE_TITLE = "place_title";
    
    /**
     * The value is the one-letter string "t", so any other code writing a literal "t" into the
     * same map shares this entry.
     */
    public static final String T_KEY = "t";
    
    public static final String THEMEMAPPOIJSON = "thememappoijson";
    
    public static final String IS_RECOMMAND = "isRecommand";
    
    public static final String SUBWAY_FROM = "SubwayFrom";
    
    public static final String IS_FROM_OR_POI = "IsFromOrPoi";
    
    public static final String PLACE_TYPE = "place_type";
    
    public static final String IS_MAP_BOUND_SEARCH = "is_map_bound_search";
    
    public static final String COM_TITLE = "com_title";
    
    public static final String ORG_SEARCH_CENTER_X = "org_search_center_x";
    
    public static final String ORG_SEARCH_CENTER_Y = "org_search_center_y";
    
    public static final String HAVAFAV = "havafav";
    
    public static final String INDEX = "index";
    
    public static final String IS_MY_LOC = "is_my_loc";
    
    public static final String AR_MODE = "arMode";
    
    public static final String SUBWAY = "subway";
    
    public static final String POI_TYPE = "poi_type";
    
    /**
     * SEARCH_BOX_SOURCE further down is also "search_box". Putting both into one map leaves a
     * single entry, holding whichever was written last.
     */
    public static final String SEARCH_BOX = "search_box";

    /**
     * Differs from BackParamKeys.BACK_FROM_JSON ("BackFromJson"), so the two never collide.
     */
    public static final String FROM_JSON = "from_json";


    public static final String FROMTHEMEMAP = "fromthememap";
    public static final String FROMTRAVEL = "fromtravel";


    /**
     * Each POIDEEP* value is its constant's name in lowercase, which keeps the twelve keys
     * distinct from one another.
     */
    public static final String POIDEEPTYPE = "poideeptype";
    public static final String POIDEEPCOLOR = "poideepcolor";
    public static final String POIDEEPABBR = "poideepabbr";
    public static final String POIDEEPTERMINAL = "poideepterminal";
    public static final String POIDEEPFIRST = "poideepfirst";
    public static final String POIDEEPLAST = "poideeplast";
    public static final String POIDEEPEXITNAME = "poideepexitname";
    public static final String POIDEEPEXITROUND = "poideepexitround";
    public static final String POIDEEPTITLELINK = "poideeptitlelink";
    public static final String POIDEEPVALUELINK = "poideepvaluelink";
    public static final String POIDEEPTITLE = "poideeptitle";
    public static final String POIDEEPVALUE = "poideepvalue";

    public static final String PLACEDEEPURL = "placedeepurl";

    public static final String GROUPON_WEBAPP_URL = "groupon_webapp_url";
    
    public static final String LOCAL_MAP_UPDATE_DESCRIPTION_URL = "local_map_update_description_url";

    public static final String SAVE_STATE = "save_state";

    public static final String CENTER_PT_X = "center_pt_x";

    public static final String CENTER_PT_Y = "center_pt_y";
    
    public static final String IS_FROM_MINI_MAP = "is_from_mini_map";

    public static final String MINI_MAP_TITLE = "mini_map_title";

    public static final String NEED_REFRESH = "need_refresh";
    
    public static final String IS_FROM_NEARBY = "is_from_nearby";

    public static final String LDATA = "ldata";

    /**
     * Reached as ComParamKeys.BackParamKeys.X. Its values are capitalized camel case, and none
     * equals a key in the outer class.
     */
    public static class BackParamKeys {
        public static final String IS_BACK_ENABLE = "IsBackEnable";

        public static final String BACK_FROM_SEARCH = "BackFromSearch";

        public static final String BACK_FROM_JSON = "BackFromJson";

        public static final String BACK_SEARCH_TYPE = "BackSearchType";

        public static final String BACK_POI_INDEX = "BackPoiIndex";

        public static final String BACK_POI_UID = "BackPoiUid";

        public static final String UPLOAD_PIC_SUCCESS = "UploadPicSuccess";
    }
    
    public static final String FROM_OPENAPI = "from_openapi";
    
    
    public static final String IS_FROM_LIST_RECOMMEND_DETAILS = "is_from_listRecommendDetails";
    
    public static final String ANIM_POSITION = "anim_position";
    
    public static final String NEARBY_BOARD = "nearby_board";
    
    /**
     * Same value as SEARCH_BOX.
     */
    public static final String SEARCH_BOX_SOURCE = "search_box";

    public static final String POI_DETAIL = "poi_detail";
    
    public static final String POI_LIST = "poi_list";
    
    /**
     * Same value "target" as ComConstant.COM_DISPATCH_TARGET, so either constant names the same
     * entry.
     */
    public static final String TARGET = "target";
    
    public static final String CATEGORY_FROM = "category_from";
    
    /**
     * EXT_PARAMS ("ext_params"), EXT ("ext") and EXT_BUNDLE ("extBundle") are three distinct keys
     * despite their similar names.
     */
    public static final String EXT_PARAMS = "ext_params";
    
    public static final String FROM = "from";
    
    public static final String ENTERING_FROM = "entering_from";

    public static final String CONTENT = "content";

    public static final String EXT = "ext";

    public static final String TAKEOUT = "takeout";

    public static final String JUMP_TO_SHOP_MENU_PAGE = "jump_to_shop_menu_page";
    
    /**
     * This value and INTERNATIONAL_PACKAGE share the "map.android.baidu." prefix used by
     * ComConstant.COM_ID_MAIN.
     */
    public static final String BAIDU_BUS_PACKAGE = "map.android.baidu.bus";
    
    public static final String TIME_TABLE = "time_table";
    
    public static final String BUS_SEARCH_CHANNEL = "bus_search_channel";
    
    public static final String INTERNATIONAL_PACKAGE = "map.android.baidu.international";

    public static final String INTERNATIONAL_TOURIST_BUS_MAINPAGE = "international_tourist_bus_mainpage";
    
    public static final String CATERBOOKING = "caterbooking";

    public static final String HOTEL = "hotel";
    
    /**
     * Same value as PANO.
     */
    public static final String PANO_PAGE = "pano";
    
    public static final String STREET_SCAPE_PAGE = "street_scape_page";
    
    public static final String INDOOR_SCAPE_PAGE = "indoor_scape_page";
    
    /**
     * Same value as CATER.
     */
    public static final String CATER_TYPE = "cater";
    
    public static final String CATER_SEARCH_CHANNEL = "cater_search_channel";

    public static final String MOVIE_TICKET_PAGE = "movie_ticket_page";

    public static final String WEEKEND_GO_LIST_PAGE = "weekend_go_list_page";

    public static final String WEEKEND_GO_DETAIL_PAGE = "weekend_go_detail_page";

    /**
     * HOTEL, HOTEL_LIST, HOTEL_MAP, HOTEL_DETAIL and HOTEL_SEARCH_CHANNEL are five different
     * strings, each its own key.
     */
    public static final String HOTEL_LIST = "hotel_list";
}

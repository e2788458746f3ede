/*
 * Defines string tags for statistics control points: taps, displays, dialog choices and states
 * across the app's screens, grouped by the feature named in each block's comment. The class has no
 * logic or mutable state, only public constants and two arrays of car-owner preference tags, so
 * comparisons see the string value, never the field name. Several fields share a value, and code
 * matching on the string cannot tell those fields apart. Each String field is a compile-time
 * constant that javac inlines into its users, so a changed value reaches a caller only after that
 * caller is recompiled.
 */
package com.baidu.mapframework.statistics;

/**
 * @ClassName: ControlTag
 * @Description: 程序模块控制点标识(采用驼峰格式)
 */
public class ControlTag {

    // Start统计控制点标记
    public static final String SHOW = "show";

    /**
     * This value ends in "Cell" like the other list-row tags, so it is distinct from CELL
     * ("cell"); only the exact string decides which row type a report names.
     */
    public static final String TOOL_LIST_CELL = "toolListCell";

    // 首页
    public static final String INDEX = "index";

    /*------------*************SDK接入成功登录信息统计********************----------*/
    public static final String SDK_LOGIN = "sdk";
    /**
     * Display and success tags come in four pairs, and each success value is its display value
     * with "Success" appended: "total" gives "totalSuccess", "com" gives "comSuccess", "phone"
     * gives "phoneSuccess", "normal" gives "normalSuccess". A new login source should keep that
     * pairing so its success can be matched to its display by string.
     */
    public static final String TOTAL_LOGIN_DISPLAY = "total";
    public static final String TOTAL_LOGIN_SUCCESS = "totalSuccess";
    public static final String SRC_LOGIN_DISPLAY = "com";
    public static final String SRC_LOGIN_SUCCESS = "comSuccess";
    public static final String SMS_LOGIN_DISPLAY = "phone";
    public static final String SMS_LOGIN_SUCCESS = "phoneSuccess";
    public static final String NORMAL_LOGIN_DISPLAY = "normal";
    public static final String NORMAL_LOGIN_SUCCESS = "normalSuccess";
    /*------------*************SDK接入成功登录信息统计********************----------*/

    // 周边搜
    public static final String NAVI_SEARCH_BUTTON = "naviSearchButton";

    // 百宝箱上报地图状态
    public static final String MOTION_MAP_STATUS = "motionMapStatus";

    // 检查位置
    public static final String CHECKPOS = "checkPos";

    public static final String LOC_LIST = "loc_list";

    // 星级引导
    public static final String LOGIN_MATCH = "loginMatch";

    // 下载 2G/3G 图片规则 1或0
    public static final String DOWNLOAD_IMG_RULE_2G_3G = "2G/3GDownloadImgRule";

    // 地图右上角更多点击
    public static final String MY_MORE_TOOL = "moreTool";

    // 我的
    public static final String MY_MESSAGE = "myMessage";// 我的消息
    public static final String MY_TREASURE = "myTreasure"; // 我的财富
    public static final String MY_COMMON_PLACE = "myCommonPlace"; // 我的常用
    /**
     * The "Mine" group does not share one value prefix: this tag is "devote", MY_OFFLINE is
     * "offline" and HEAD_PIC is "headPic", so selecting these reports by a "my" prefix would leave
     * them out.
     */
    public static final String MY_DEVOTE = "devote"; // 我的贡献
    public static final String MY_FAVORITE = "myFavorite";// 我的收藏
    public static final String MY_MARK = "myMark";// 我的足迹
    public static final String MY_ORDER = "myOrder";// 我的订单
    public static final String MY_WALLET = "myWallet";// 我的钱包
    public static final String MY_OFFLINE = "offline";// 我的离线
    public static final String HEAD_PIC = "headPic";// 头像
    public static final String ATTACH_MAP = "attachMap"; // 挂靠主页地图
    public static final String DETACH_MAP = "detachMap"; // 解除挂靠主页地图
    public static final String BIKE_BIKENAVICLICK = "bikeNaviClick";

    // 千人千面
    public static final String LIFE_IDENTIFY = "lifeIdentify";

    // 新手引导
    public static final String SHOW_MORE = "showMore";
    public static final String LAUNCH_PARTY = "launchParty";
    public static final String AI_RECOMMAND_BUTTON = "aiButton";

    /**
     * The floor-guide values are short generic words such as "in", "out" and "clickPoi", with
     * nothing in the string itself marking them as floor-guide events, so the value alone does not
     * separate them from other tags that use the same word.
     */
    public static final String FLOOR_GUIDE_CLICKPOI = "clickPoi";
    public static final String FLOOR_GUIDE_IN = "in";
    public static final String FLOOR_GUIDE_OUT = "out";
    public static final String FLOOR_GUIDE_SWITCHCAT = "switchCat";
    public static final String FLOOR_GUIDE_SWITCHFLOOR = "switchFloor";

    // 公交接送车
    public static final String SPECIAL_CAR = "specialCar";

    // 智能设置课表-百宝箱入口点击量
    public static final String SCHEDULE_BUTTON = "scheduleButton";
    // 智能设置课表-百宝箱入口展示量
    public static final String ITEM_CLICK = "itemClick";

    // 首页
    public static final String LOCATION_BUTTON = "locationButton";

    public static final String SEARCH_BUTTON = "searchButton";

    public static final String ROUTE_SEARCH_BUTTON = "routeSearchButton";

    // 起终点互换
    public static final String START_TO_END_CHANGE_BUTTON = "start2endChangeButton";

    // 路线检索结果地图页
    public static final String ROUTE_SEARCH_BUS_MAP = "routeSearch_busMap";
    public static final String ROUTE_SEARCH_WALK_MAP = "routeSearch_walkMap";
    public static final String ROUTE_SEARCH_BICYCLE_MAP = "routeSearch_bicycleMap";
    /**
     * Unlike the bus, walk and bicycle map tags, which follow "routeSearch_<mode>Map", the car
     * value is "carRouteMapShow", so a prefix match on "routeSearch_" finds only three of the four
     * modes.
     */
    public static final String ROUTE_SEARCH_CAR_MAP = "carRouteMapShow";
    /**
     * Holds the same "option" value as ROUTE_NAV_OPTION; as interned literals both fields are the
     * same String instance, so neither == nor equals can tell a route-search option event from a
     * route-navigation one.
     */
    public static final String ROUTE_SEARCH_OPTION = "option";
    /**
     * Starts with a capital letter and equals TAXI_BTN exactly; Java string comparison is
     * case-sensitive, so "taxi" would match neither.
     */
    public static final String ROUTE_SEARCH_TAXI = "Taxi";

    public static final String OFFLINE_MAP_BUTTON = "offLineMapButton";

    public static final String TITLE_BTN_LOCAL_MAP = "title_btn_local_map";

    public static final String TITLE_BTN_NAVIGATION = "title_btn_navigation";

    public static final String POI_NEARBY_SEARCH_BUTTON = "poiNearbySearchButton";

    public static final String POI_VOICE_GUIDE_BUTTON = "voiceGuide";

    /**
     * Derived from the button tag by appending "Show": "voiceGuide" becomes "voiceGuideShow". The
     * button value "voiceGuide" is also held by OFF_VOICE_GUIDE, so the show tag is the only one
     * of the pair unique to this field.
     */
    public static final String POI_VOICE_GUIDE_BUTTON_SHOW = "voiceGuideShow";
    
    /**
     * Same click/show pairing as the voice guide: "tourGuide" plus "Show" gives the display tag
     * below.
     */
    public static final String POI_TOURGUIDE_BUTTON = "tourGuide";
    public static final String POI_TOURGUIDE_BUTTON_SHOW = "tourGuideShow";

    public static final String TRAFFIC_BUTTON = "trafficButton";

    // 路况
    public static final String TRAFFIC = "traffic";

    public static final String LAYER_MAN_BUTTON = "layerManButton";

    public static final String COMPASS_BUTTON = "compassButton";

    public static final String ZOOM_BUTTON = "zoomButton";

    public static final String VOICE_BUTTON = "voiceButton";

    public static final String VOICE_BAR = "voiceBar";

    public static final String CLEAN_MAP_BUTTON = "cleanMapButton";

    public static final String UGC_BUTTON = "ugcButton";

    public static final String LOCATION_MAP_BUTTON = "locationMapButton";

    // 首页owm
    public static final String MY_LOCATION_BUTTON = "myLocationButton";

    public static final String HEATMAP_BUTTON = "heatMapButton";

    // 页面列表 Cell
    public static final String CELL = "cell";

    // 开打
    public static final String OPEN = "open";

    // 关闭
    public static final String CLOSE = "close";

    // 关闭地图
    public static final String EXIT_MAP = "exitMap";

    // 退出应用
    public static final String APP_EXIT = "AppExit";

    // 加载地图
    public static final String LOAD_MAP = "loadMap";

    // 重置地图
    public static final String RESET_MAP = "resetmap";

    // 普通搜索模块
    // 首页搜索
    public static final String INVOKE_APPSEARCH = "invoke_appsearch";

    // 普通搜索
    public static final String SEARCH = "search";

    public static final String INVOKE_PANDASPACE = "invole_pandaspace";

    /**
     * The value "showFavoriteButton" places this tag with the favorite tags that follow, whatever
     * the field name suggests; reports carry the value.
     */
    public static final String SHOW_BUTTON = "showFavoriteButton";

    /**
     * Same value as FAV_BTN, so the two fields are interchangeable to any code that compares
     * strings.
     */
    public static final String FAVORITE_BUTTON = "favoriteButton";

    public static final String FAVORITE_POI_BUTTON = "favoritePoiButton";

    public static final String FAVORITE_ROUTE_BUTTON = "favoriteRouteButton";

    // APP首页搜索
    public static final String APPSEARCH_SILENCE_DOWNLOADED = "appsearch_silence_downloaded";

    public static final String APPSEARCH_DOWNLOADED = "appearch_downloaded";

    public static final String APPSEARCH_INSTALLED = "appsearch_installed";

    // 升级
    public static final String UPDATE_BY_APPSEARCH = "update_by_appsearch";

    public static final String UPDATE_DLG_SHOWN = "update_dlg_shown";

    public static final String UPDATE_NORMAL = "update_normal";

    // 车主服务
    public static final String DBYD = "dbyd";

    public static final String GSYX = "gsyx";

    public static final String BZGS = "bzgs";

    public static final String BKSF = "bksf";

    /**
     * Fixed order of the four car-owner preference tags: index 0 holds DBYD's value, 1 GSYX's, 2
     * BZGS's and 3 BKSF's. Unlike the String fields, this array is built when the class is
     * initialized and is not inlined into callers.
     */
    public static final String CAR_PREFER_TAG[] = {DBYD, GSYX, BZGS, BKSF};

    // 车主服务不走高速标记
    public static final String PREFERENCE_NO_HIGHWAY = "Preference_No_HighWay";

    /**
     * Holds the same four values in the same order as CAR_PREFER_TAG but is a separate array
     * object: the two compare false with == and true with Arrays.equals, and an index picked in
     * one reads the same tag from the other.
     */
    public static final String CAR_PREFER_TAG_NHW[] = {DBYD, GSYX, BZGS, BKSF};

    public static final String CAR_CLICK = "carClick";

    public static final String CAR_SHOW = "carShow";

    public static final String CAR_PARK = "carPark";

    public static final String WIND_CAR_SHOW = "windCarShow";

    public static final String WIND_CAR_CLICK = "windCarClick";

    /**
     * The rent-car pair ends its click tag in "Bt" rather than the "Click" used by the wind-car
     * and car pairs above, so deriving a click tag from a show tag by swapping suffixes fails
     * here.
     */
    public static final String RENT_CAR_SHOW = "rentCarShow";

    public static final String RENT_CAR_BT = "rentCarBt";

    /**
     * All nine error-report values start with "err", which gives one prefix that selects the whole
     * group.
     */
    public static final String ERR_REPORT_POSITION = "errPosition";
    public static final String ERR_REPORT_VOICE = "errVoice";
    public static final String ERR_REPORT_OTHER = "errOther";
    public static final String ERR_REPORT_NO_PLACE = "errNoPlace";
    public static final String ERR_REPORT_INFO = "errInfo";
    public static final String ERR_VOICE_BACK = "errVoiceBack";
    public static final String ERR_VOICE_SUBMIT = "errVoiceSubmit";
    /**
     * The value is "errVoiceSuccess", without the "Submit" in the field name, so a search for
     * "errVoiceSubmitSuccess" finds nothing.
     */
    public static final String ERR_VOICE_SUBMIT_SUCCESS = "errVoiceSuccess";
    public static final String ERR_RECOVERY = "errRecovery";

    /************************** 公交 *****************************/
    // 公交首页实时公交 入口
    public static final String REALTIMEBUS = "realtimebus";
    /**
     * The click tag is the entry tag plus "Click": "realtimebus" becomes "realtimebusClick".
     */
    public static final String REALTIMEBUSCLICK = "realtimebusClick";
    // 实时公交刷新
    public static final String REALTIME_REFRESH = "refresh";
    // 实时公交push卡片点击
    public static final String REALTIMEBUS_PUSH_CLICK = "realtimebus_push_click";
    // 公交地图路线列表按钮
    public static final String BUS_ROUTE_CELL = "busRouteCell";
    public static final String BUS_LINE_CELL = "busLineCell";

    // 公交卫星按钮
    public static final String SATELLITE_LAY_BUTTON = "satelliteLayButton";
    // 公交 2D 按钮
    public static final String LAY_BUTTON_2D = "2dLayButton";
    // 公交 3D 按钮
    public static final String LAY_BUTTON_3D = "3dLayButton";
    // 公交路线详情列表 Cell 中的『路段》按钮
    public static final String SEGMENTVIEW = "segmentView";
    // 公交地图初始化方案1
    public static final String FIRSTPLAN = "FirstPlan";
    // 公交地图初始化方案2-实时定位
    public static final String FIRST_LOCATE = "FirstLocate";
    // 公交地图初始化方案2-无实时定位
    public static final String SECONDPLAN = "SecondPlan";
    // 公交地图初始化方案3
    public static final String THIRDPLAN = "ThirdPlan";
    // 方案栏
    public static final String PLAN_BAR = "planBar";
    // 公交下拉路线列表 Cell 中的展开按钮
    public static final String EXPANDCELL = "expandCell";
    // 公交路线展开列表 Cell 中的 『到这去』
    public static final String GO_THERE = "goThere";
    /**
     * All five "go" tags share the "go" prefix followed by the target: There, Home, Company,
     * Route, Details.
     */
    public static final String GO_HOME = "goHome";
    public static final String GO_COMPANY = "goCompany";
    public static final String GO_ROUTE = "goRoute";
    public static final String GO_DETAILS = "goDetails";
    // 公交同步车站
    public static final String SITE_SYNC = "siteSync";
    // 公交同步路线
    public static final String LINE_SYNC = "lineSync";
    // 公交搜索历史
    public static final String HISTORY_LIST_CELL = "cell";

    // 公交以下是统计 V2 规范的埋点 Tag
    // 公交地图地点详情列表
    public static final String BUS_LINE_INFO_LIST_CELL = "buslineInfoListCell";
    // 地址详情
    public static final String ADDR_DETAIL_CELL = "addrDetailCell";
    /**
     * The address-detail tags share the "addrDetail" stem and differ only by the suffix Cell, More
     * or Show.
     */
    public static final String ADDR_DETAIL_MORE = "addrDetailMore";
    public static final String ADDR_DETAIL_SHOW = "addrDetailShow";
    // 公交搜索建议列表
    public static final String SUGGESTION_LIST_CELL = "suggestionlistCell";
    public static final String SUGCOMPLETE = "sugComplete";
    // 公交搜索历史
    public static final String HISTORY_CELL = "historyCell";
    // 公交POI搜索无结果
    public static final String ERROR_SEARCH_CELL = "errorsearchCell";
    // 公交POI搜索列表
    public static final String POI_LIST_CELL = "poilistCell";
    // 公交index 页左下角钱包icon
    public static final String BUS_TICKET = "busTicket";
    /**
     * Built as BUS_TICKET's value plus "Show", matching the click/show pattern used elsewhere.
     */
    public static final String BUS_TICKET_SHOW = "busTicketShow";

    // 公交查看更多点击
    public static final String BUS_LINE_MORE_CLICK = "busLineMoreClick";

    // 公交更多搜索
    public static final String MORECLICK = "moreClick";

    // 公交添加常去地点
    public static final String ADD_COMMENT_BT = "addCommentBt";
    // 公交更多搜索城际巴士点击
    public static final String HKBUS = "tourBus";

    // 巴士：车长信息弹窗提示积分增长
    public static final String CBCELL = "CBCell";

    /***** START:其他公交扫一扫 *****/
    // 站点
    public static final String BGC_SHOPENTER = "shopEnter";
    // 机场
    public static final String AIRPORT = "airport";
    // 温报
    public static final String WABAO = "WABAO";
    /***** END:其他公交扫一扫 *****/

    /************************** 公交 *****************************/

    /************************** Mine *****************************/
    public static final String NFC_STATISTIC = "NFCStatistic";
    public static final String NFC_RECHARGE = "nfcRecharge";
    /**
     * Holds the same "open" as OPEN, so an NFC open and a generic open are the same string to any
     * consumer.
     */
    public static final String NFC_OPEN = "open";

    public static final String NFC_CITY = "cityCode";
    public static final String SUPPORT_NFC = "support";
    /*************************************************************/

    // 进入POI 详情页
    public static final String ENTER_DETAIL = "enterDetail";

    // 进入POI 列表页
    public static final String ENTER_LIST = "enterList";

    // 车主
    public static final String FILTER_SHOW = "filterShow";

    public static final String LIST_FILTER_BT = "listFilterBt";
    
    public static final String FILTER_BT = "filterBt";
    
    public static final String SHARE_BT = "shareBt";
    
    /**
     * Equals FOOT_BACK's value "back", so the two back actions are indistinguishable by string.
     */
    public static final String BACK_BTN = "back";
    
    /**
     * The list/map switch tags pair with the display tags below: "toListBt" with "listShow" and
     * "toMapBt" with "mapShow".
     */
    public static final String TO_LIST_BT = "toListBt";
    
    public static final String TO_MAP_BT = "toMapBt";

    public static final String LIST_SHOW = "listShow";

    public static final String MAP_SHOW = "mapShow";

    public static final String LIST_DIS_SUB_FILTER = "distanceFilter";

    // 百度直达号

    public static final String BRAND_LINK_CLICK = "brand_link_click";

    /**
     * The brand tags use lowercase words joined by underscores under a "brand_" prefix, unlike
     * most camel-case values here; a match must use the exact spelling.
     */
    public static final String BRAND_TEL_CLICK = "brand_tel_click";

    public static final String BRAND_SHOW = "brand_show";

    public static final String FOOD_ON_WAY = "foodOnWay";

    public static final String HOTEL_ON_WAY = "hotelOnWay";

    public static final String BANK_ON_WAY = "bankOnWay";

    public static final String TOILET_ON_WAY = "toiletOnWay";

    public static final String PARKING_LOT_ON_WAY = "parkingLotOnWay";

    public static final String GAS_STATION_ON_WAY = "gasStationOnWay";

    /**
     * Seven along-the-route values end in "OnWay" (food, hotel, bank, toilet, parkingLot,
     * gasStation, point), but this one is "gasSta", so a suffix match on "OnWay" leaves it out.
     */
    public static final String GAS_STA = "gasSta";

    public static final String POINT_ON_WAY = "pointOnWay";

    public static final String SEARCH_IN_ROUTE = "searchInRoute";

    public static final String TELBOOK = "telBook";

    // 通知栏快捷功能
    public static final String NOTIFYCLICKHOME = "notifyClickHome";

    public static final String NOTIFYCLICKCOMPANY = "notifyClickCompany";

    // 回家导航
    public static final String REMINDSETTINGSHOME = "remindSettingsHome";

    // 去公司导航
    public static final String REMINDSETTINGSCOMPANY = "remindSettingsCompany";

    // 编辑收藏点: 新建家/公司
    public static final String CATHOME = "catHome";

    /**
     * Pairs with CATHOME; the home/company pairing repeats across the notification, reminder and
     * category tags, each pair differing only in its last word.
     */
    public static final String CATCOMPANY = "catCompany";

    // 设置菜单
    public static final String ABOUT = "about";
    public static final String BACK_WAY = "backWay";
    public static final String ADD_WAY_POINT = "addWayPoint";
    public static final String DETAIL = "detail";
    /**
     * DETAIL_SHOW is DETAIL's value plus "Show". DETAIL's "detail" is also FOOT_DETAIL's value.
     */
    public static final String DETAIL_SHOW = "detailShow";
    public static final String DELETE_WAY_POINT = "deleteWayPoint";
    public static final String DONE = "done";
    public static final String SAVE = "save";
    public static final String DELETE = "delete";
    public static final String EDIT = "edit";
    public static final String SET_POINT_ON_WAY = "setPointOnWay";
    public static final String FAVORITE = "favorite";
    public static final String SHARE_LOC = "shareLoc";
    public static final String EXAN_UPDATE_BTN = "examUpdateBtn";
    public static final String LOGOUT = "logout";
    public static final String SYNCHRONOUS_BUTTON = "synchronousButton";
    /**
     * The value "routeColumnClick" shares no words with the field name; reports carry that value.
     */
    public static final String ONE_SEGMENT_CLICK = "routeColumnClick";
    public static final String MODIFY_HOME = "modifyhome";
    public static final String REMIND_ON = "remindOn";
    public static final String REMIND_OFF = "remindOff";
    public static final String TIMESET = "timeset";
    public static final String CUSTOMREMIND = "customRemind";
    /**
     * SETTIME ("setTime") and TIMESET ("timeset") differ in word order and case, so equals never
     * matches one against the other.
     */
    public static final String SETTIME = "setTime";
    public static final String MODIFY_COMP = "modifycomp";
    public static final String SCREEN_LONG_LIGHT = "screenLongLight";
    public static final String NAVI_OBD = "naviOBD";
    public static final String PLAYFULNESS = "playfulness";
    public static final String PROMOTE_NEARBY_BANNER = "bannerClick";
    public static final String PROMOTE_ENTRY = "promote";
    public static final String PROMOTE_WINDOW = "promoteWindow";
    public static final String PROMOTE_WINDOW_CONFIRM = "promoteConfirm";
    public static final String SEARCH_NEARBY = "searchNearby";
    public static final String NEW_INVITATION = "newInvitation";

    public static final String NEW_FEATURE_INTRODUCE = "newFeatureIntroduce";

    // 推荐
    public static final String RECOMMEND_ITEM = "recommendItem";
    public static final String RECOMMEND_SHOW = "recommendShow";
    /**
     * The value orders its words as "recommendMoreShow", not the field name's order;
     * "recommendShowMore" would not match.
     */
    public static final String RECOMMEND_SHOW_MORE = "recommendMoreShow";

    // 分享平台
    public static final String SHARE_BUTTON = "ShareButton";
    public static final String SRC_POI_COMMENTS = "from_comments";
    /**
     * SHARE_BUTTON and SHARE_TO_PLATFORM start with a capital letter, so they stay distinct from
     * SHARE_BT ("shareBt") under case-sensitive comparison; SRC_POI_COMMENTS uses underscores
     * instead.
     */
    public static final String SHARE_TO_PLATFORM = "ShareToPlatform";
    public static final String SHARE_TO_WX = "WXSceneSession";
    public static final String SHARE_TO_WXTIMELINE = "WXSceneTimeline";
    public static final String SHARE_TO_WEIBO = "Weibo";
    public static final String SHARE_TO_OTHERS = "others";

    public static final String CHANGE_PLAN = "changePlan";

    public static final String DESIGNATED_DRIVER = "designatedDriver";

    public static final String BUS_SEGMENT = "busSegment";

    public static final String CAR_SEGMENT = "carSegment";

    public static final String WALK_SEGMENT = "walkSegment";

    /**
     * These two use "bus_collect_" in lowercase with underscores, while the BUSCOLLECT_* tags
     * further down use "busCollect_", so no single prefix covers both groups.
     */
    public static final String BUS_COLLECT_SET = "bus_collect_set";

    public static final String BUS_COLLECT_CANCEL = "bus_collect_cancel";

    public static final String SHRINK_BUTTON = "shrinkButton";

    public static final String SEARCH_AGAIN_BUTTON = "searchagainButton";

    /**
     * Radar, Snapshot and SoftwareRecommend values start with a capital letter; "radarShortcut"
     * under RADAR_SHORTCUT is a separate, lowercase tag.
     */
    public static final String RADAR_BTN = "Radar";

    public static final String SNAPSHOT_BTN = "Snapshot";

    public static final String SOFTWARERECOMMEND_BTN = "SoftwareRecommend";

    /**
     * The three landing tabs are named by position with the suffix "Tab": left, mid and right.
     */
    public static final String ROUTE_PUSH_LANDING_LEFT = "leftTab";

    public static final String ROUTE_PUSH_LANDING_MID = "midTab";

    public static final String ROUTE_PUSH_LANDING_RIGHT = "rightTab";

    public static final String ROUTE_PUSH_LANDING_HISPANELOPEN = "hisPanelOpen";

    public static final String ROUTE_PUSH_LANDING_SETOUT = "setOut";

    // 路线导航入口
    public static final String ROUTE_NAV_HOME = "home";

    public static final String ROUTE_NAV_COMPANY = "company";

    public static final String ROUTE_NAV_DESINPUT = "desInput";

    /**
     * Same "option" value as ROUTE_SEARCH_OPTION, the same String instance.
     */
    public static final String ROUTE_NAV_OPTION = "option";

    public static final String ROUTE_NAV_RADIO = "trafficRadio";

    public static final String ROUTE_NAV_REMIND = "trafficRemind";

    public static final String ROUTE_NAV_ILLEGALQUERY = "illegalQuery";

    /**
     * Same "offNaviRes" value as OFF_NAVI_RES.
     */
    public static final String ROUTE_NAV_OFFNAVIRES = "offNaviRes";

    // 公交非车主条
    public static final String TAXI_BTN = "Taxi";
    // 公交非车主条
    public static final String PHONE_BTN = "phoneBtn";
    // 公交 RT 阿拉丁
    public static final String ROUTE_CONDITION_RT = "historyRT";
    // 公交 DRP 阿拉丁
    public static final String RAILWAY = "railway";
    // 公交飞机 Cell
    public static final String PLANECELL = "planeCell";
    // 公交飞机详情
    public static final String PLANEDETAIL = "planeDetail";
    // 公交飞机按钮
    public static final String PLANE_BTN = "planeBtn";
    // 公交飞机相关 登机post loadUrl
    public static final String CHECKIN_BUTTON = "checkIn";
    // 公交飞机相关 已登机post loadUrl
    public static final String CHECKEDIN_BUTTON = "checkedIn";
    // 公交车次 Cell
    public static final String TRAINCELL = "trainCell";
    // 公交车次详情
    public static final String TRAINDETAIL = "trainDetail";
    // 公交车次时刻表
    public static final String TRAINTIMETABLE = "trainTimeTable";
    // 公交车次按钮
    public static final String TRAIN_BTN = "trainBtn";
    // 高铁/动车
    public static final String FASTTRAIN = "fastTrain";
    // 普通列车
    public static final String NORMALTRAIN = "normalTrain";
    // 公交车次预订按钮-车列表
    public static final String BUTTON_BOOK = "button_book";
    // 公交车次拨打电话按钮-列表
    public static final String BUTTON_CALL = "button_call";
    // 公交 Coach Cell
    public static final String COACHCELL = "coachCell";
    // 公交 Coach 按钮
    public static final String COACH_BTN = "busBtn";
    // 公交 Airport Cell
    // 复用PLANECELL
    // 公交 airport 按钮
    // 复用PLANE_BTN
    // 公交 attention
    public static final String ATTENTION = "attention";

    public static final String SEARCH_RESULT_POI = "searchResultPoi";

    // 公交 路线结果列表 用车按钮
    public static final String CALL_TAXI_BTN = "callTaxiBtn";

    // 驾车导航
    public static final String DRIVE_NAV_BT = "driveNavBt";
    // 模拟导航，汽车
    public static final String SIMU_NAV_BT = "simuNavBt";

    public static final String FOOT_NAVI = "footNavi";

    /**
     * SHARE_TYPE and FOOT_FOOTNAVICLICK_TYPE both hold "type"; both look like parameter keys
     * rather than events, and they collide as strings.
     */
    public static final String SHARE_TYPE = "type";

    // 产品方埋点，公交发行 ====== START
    public static final String ROUTE_PREV_BTN = "routePrevBtn";

    public static final String ROUTE_NEXT_BTN = "routeNextBtn";

    /**
     * The paging tags come in prev/next pairs per list: route, line and position use
     * "Prev"/"Next", while the generic pair spells out "previousPageBt" against "nextPageBt".
     */
    public static final String LINE_PREV_PAGE_BT = "linePrevPageBt";

    public static final String LINE_NEXT_PAGE_BT = "lineNextPageBt";

    public static final String POS_PREV_PAGE_BT = "posPrevPageBt";

    public static final String POS_NEXT_PAGE_BT = "posNextPageBt";

    public static final String PREVIOUS_PAGE_BT = "previousPageBt";

    public static final String NEXT_PAGE_BT = "nextPageBt";

    // 点击更多车次 车次列表页 turnpage
    public static final String MORE_CROSS_BUS_BUTTON = "moreCrossBusBtn";

    public static final String MORE_DIALOG_SHOW = "moreDialogShow";

    public static final String DOWN_TO_BUSMAP = "downToBusMap";

    public static final String TO_DETAIL = "toDetail";

    public static final String UP_TO_DETAIL = "upToDetail";

    public static final String TO_BUS_LINE = "toBusLine";

    /**
     * The scroll tags mirror each other by direction, "upScroll" and "downScroll", and likewise
     * "downToBusMap" against "upToDetail".
     */
    public static final String UP_SCROLL = "upScroll";

    public static final String DOWN_SCROLL = "downScroll";

    public static final String SCROLL_CHANGE = "scrollChange";

    /**
     * These values are all lowercase, "cityid" and "cityname", unlike NFC_CITY's camel-case
     * "cityCode"; an exact match must use the lowercase form.
     */
    public static final String CITY_ID = "cityid";

    public static final String CITY_NAME = "cityname";

    // 产品方埋点，公交发行 ====== END

    // 离线地图下载
    public static final String LM_LAYOUT_DL = "lm_layout_dl";
    /**
     * The downloading tag is the layout tag plus "_downloading".
     */
    public static final String LM_LAYOUT_DL_DOWNLOADING = "lm_layout_dl_downloading";
    /**
     * ALL is the bare word "all"; the batch actions append a camel-case verb to it: "allDownload",
     * "allPause", "allUpdate".
     */
    public static final String ALL = "all";
    public static final String ALL_DOWNLOAD = "allDownload";
    public static final String ALL_PAUSE = "allPause";
    public static final String ALL_UPDATE = "allUpdate";
    /**
     * The selection and delete buttons use underscores ("select_all", "unselect_all",
     * "delete_button"), unlike the camel-case batch tags just above.
     */
    public static final String SELECT_ALL_BUTTON = "select_all";
    public static final String UNSELECT_ALL_BUTTON = "unselect_all";
    public static final String DELETE_BUTTON = "delete_button";
    public static final String PREFERENCES = "preferences";
    public static final String HIGH_FINE = "highfine";
    public static final String EVERYREMIND = "everyRemind";
    public static final String SERVICE_DOC_BTN = "serviceDocBtn";
    public static final String WORKREMIND = "workRemind";
    public static final String BUYTICKET = "buyTicket";
    /**
     * Same "addPoi" value as ADD_POI, so both fields report the same string.
     */
    public static final String UGC_ADDPOI = "addPoi";
    public static final String ADD = "catComaddpany";
    public static final String E_DOG = "eDog";
    public static final String CALLPARTANER = "callPartaner";
    public static final String FEED_BACK = "feedback";
    public static final String LOGIN_BUTTON = "loginButton";
    public static final String EDITOR_BUTTON = "editorButton";
    /**
     * The "busMsg_" tags share one prefix with an underscore before the action: show, yes, no,
     * know, and later arrive_set, arrive_cancel, click.
     */
    public static final String BUSMSG_SHOW = "busMsg_show";
    public static final String BUSMSG_YES = "busMsg_yes";
    public static final String BUSMSG_NO = "busMsg_no";
    public static final String BUSMSG_KNOW = "busMsg_know";
    public static final String UPDATE_CANCEL = "update_cancel";
    /**
     * This pair starts with capital letters and differs only in the final word, Click or Show.
     */
    public static final String BUSROUTED_WN_CLICK = "BusRouteD_WN_Click";
    public static final String DELETE_ITEM = "deleteItem";
    public static final String BUSROUTED_WN_SHOW = "BusRouteD_WN_Show";
    public static final String BUSROUTEMPG_DETAIL = "BusRouteMPG_Detail";
    public static final String ADDBT = "addBt";
    public static final String TO_FRIENDS_BTN = "toFriendsBtn";
    public static final String CHILDSTATIONCLICK = "childStationClick";
    public static final String OTHERSTATIONCLICK = "otherStationClick";
    public static final String BUSCOLLECT_DESKTOP_CLICK = "busCollect_desktop_click";
    public static final String BUSMSG_ARRIVE_SET = "busMsg_arrive_set";
    public static final String BUSMSG_ARRIVE_CANCEL = "busMsg_arrive_cancel";
    public static final String STATION_EXPAND = "stationExpand";
    public static final String BUSMSG_CLICK = "busMsg_click";
    public static final String ROUTE_LIST_CELL = "routeListCell";
    public static final String BUS_ROUTE_SUBWAY = "subway";
    public static final String BWDBUTTONCLICK = "bwdButtonClick";
    public static final String BWDBUTTONSHOW = "bwdButtonShow";
    public static final String WANDA_LABEL_SHOW = "bwdLabelShow";
    /**
     * The value "gasStationClick" shares the "gasStation" stem with GAS_STATION_ON_WAY
     * ("gasStationOnWay") but is a distinct string; the display partner below is "gasStationShow".
     */
    public static final String JYBUTTONCLICK = "gasStationClick";
    public static final String JYBUTTONSHOW = "gasStationShow";
    public static final String ZDHBUTTONCLICK = "zdhButtonClick";
    public static final String ZDHBUTTONSHOW = "zdhButtonShow";
    public static final String MY_WEALTH = "wealth";
    public static final String RADAR_SHORTCUT = "radarShortcut";
    public static final String MHOME_SHORTCUT = "mHomeShortcut";
    public static final String MOFFICE_SHORTCUT = "mOfficeShortcut";
    public static final String SETTING_BUTTON = "settingButton";
    public static final String BUSCOLLECT_CONFIRM = "busCollect_confirm";
    public static final String BUSCOLLECT_CLOSE = "busCollect_close";
    public static final String BUSCOLLECT_YES = "busCollect_yes";
    public static final String BUSCOLLECT_NO = "busCollect_no";
    public static final String MAP_POI_PANE_STREETSCAPE = "map_poi_pane_streetscape";
    public static final String ADD_POI = "addPoi";
    public static final String HOTEL = "hotel";
    public static final String FOOD = "food";
    // 排队取号
    public static final String QUEUED_NUM = "cateQueueGetNumber";
    public static final String MORE_HOT_MOVIE = "moreHotMovie";
    public static final String DELETE_HISTORY = "deletehistory";
    /**
     * Holds FAVORITE_BUTTON's value; either field reports "favoriteButton".
     */
    public static final String FAV_BTN = "favoriteButton";
    public static final String FAV_POI_CELL = "favPoiCell";
    public static final String FAV_ROUTE_CELL = "favRouteCell";
    public static final String CITY_EXPLORE = "cityExplore";
    public static final String CITY_EXPLORE_SHOW = "cityExploreShow";
    public static final String CITY_PREFER_SELECT = "preferSelect";
    public static final String SWITCH_CITY = "switchCity";
    public static final String LOCATION = "location";
    public static final String NOT_FIND_SHOW = "notFindShow";
    public static final String MYLOCATION_GO_ROUTE_SEARCH = "myLocGoThere";
    public static final String MYLOCATION_GO_SEARCH_NEARBY = "myLocSearchNearby";
    public static final String MYLOCATION_GO_NAVI = "myLocNaviClick";
    public static final String MYLOCATION_GO_FOOT_MARK = "myLocFootMark";
    /**
     * Unlike its neighbours, which all start with "myLoc", this value is "advertDetailShow", so a
     * "myLoc" prefix match does not find it.
     */
    public static final String MYLOCATION_ADV_BTN_CLICK = "advertDetailShow";
    public static final String MYLOCATION_BLUE_BAR_CLICK = "myLocBlueBarClick";
    public static final String MYLOCATION_CARD_SHOW = "myLocCardShow";

    public static final String FOOT_FOOTNAVICLICK = "footNaviClick";
    public static final String FOOT_FOOTNAVICLICK_TYPE = "type";

    // 经纬度缓存开关
    public static final String OPEN_MAPLAB = "openMaplab";

    // 云端引导文案点条统计
    public static final String CLOUD_TIPS = "yellowBarShow";

    public final static String FOOT_ACTIVITY_SOURCE = "activitySource";

    public final static String MORE_HISTORY = "morehistory";

    public final static String FOOT_REFRESH = "refresh";

    public final static String FOOT_EXCHANGE_GIFT = "exchangeGift";

    public final static String FOOT_DETAIL = "detail";
    // 步导
    public final static String FOOT_ROUTENOTMYLOCSHOW = "FootRouteNotMylocShow";
    /**
     * The three choices for this dialog share "FootRouteNotMyloc" with a capital F, followed by
     * Show, OK or Cancel.
     */
    public final static String FOOT_ROUTENOTMYLOCOK = "FootRouteNotMylocOK";
    public final static String FOOT_ROUTENOTMYLOCCANCEL = "FootRouteNotMylocCancel";
    public static final String FOOT_SEARCH_ROUTE = "searchRoute"; // 搜索路线
    public static final String FOOT_SEARCHONTHEWAY = "searchOnTheWay";
    public static final String SEARCHROUTEINCLUDEVIA = "searchRouteIncludeVia";// 带途经点搜索
    /**
     * Same "back" value as BACK_BTN.
     */
    public static final String FOOT_BACK = "back";
    /**
     * Holds "streeScape", also STREETSCAPE's value; the display tag below appends "Show".
     */
    public final static String FOOT_STREESCAPE = "streeScape";
    public final static String FOOT_STREESCAPESHOW = "streeScapeShow";
    public final static String CALDIS_BTN = "Caldis";

    public final static String SPECIES_IDENTIFY_BTN = "Species_identify";
    
    //前端语音提示
	public static final String OFF_VOICE_GUIDE = "voiceGuide";
	public static final String OFF_NAVI_VOICE = "naviVoice";
	public static final String OFF_NAVI_RES = "offNaviRes";
	
	public static final String CHILD_SUG = "childSug";
	
	/**
	 * The success and no-result tags extend "offline_search" with an underscore and the outcome.
	 */
	public static final String OFFLINE_SEARCH = "offline_search";
	public static final String OFFLINE_SEARCH_SUCCESS = "offline_search_success";
	public static final String OFFLINE_SEARCH_NORESULT = "offline_search_noresult";
	// 打开GPS引导弹框
	public static final String OPEN_GPS_DIALOG_NEVER_SHOW = "open_gps_dialog_never_show"; // 不再提示
	/**
	 * Three dialogs (GPS, Wi-Fi, GPS plus Wi-Fi) each have three choices, and every value follows
	 * "open_<kind>_dialog_<choice>" with choice never_show, open or close, so nine tags in total.
	 */
	public static final String OPEN_GPS_DIALOG_OPEN = "open_gps_dialog_open"; // 打开
	public static final String OPEN_GPS_DIALOG_CLOSE = "open_gps_dialog_close"; // 关闭

	// 打开网络引导弹框不在本地网络换成wifi,只在wifi环境下下载更新是的弹框
	public static final String OPEN_WIFI_DIALOG_NEVER_SHOW = "open_wifi_dialog_never_show"; // 不再提示
	public static final String OPEN_WIFI_DIALOG_OPEN = "open_wifi_dialog_open"; // 打开
	public static final String OPEN_WIFI_DIALOG_CLOSE = "open_wifi_dialog_close"; // 关闭

	// 打开双显引导弹框定位+网络
	public static final String OPEN_GPS_WIFI_DIALOG_NEVER_SHOW = "open_gps_wifi_dialog_never_show"; // 不再提示
	public static final String OPEN_GPS_WIFI_DIALOG_OPEN = "open_gps_wifi_dialog_open"; // 打开
	public static final String OPEN_GPS_WIFI_DIALOG_CLOSE = "open_gps_wifi_dialog_close"; // 关闭

	//强遮挡引导
	public static final String TRAFFIC_RADIO_HINT_CLICK = "traffic_radio_hint_click";
	/**
	 * Both values start with "traffic_radio_", distinct from ROUTE_NAV_RADIO's camel-case
	 * "trafficRadio".
	 */
	public static final String TRAFFIC_RADIO_CLOSE = "traffic_radio_close";

    /**
     * Equals FOOT_STREESCAPE, so a street-view event under this tag and the foot-page one are the
     * same string, and neither uses the "map_streetscape_" prefix below.
     */
    public static final String STREETSCAPE = "streeScape";

    /**************************街景地图端打点***************************************************************************/
    public static final String STREETSCAPE_OPTION = "map_streetscape_option"; //分享
    /**
     * Each of the fifteen street-view values in this block starts with "map_streetscape_", which
     * gives one prefix that selects them all.
     */
    public static final String STREETSCAPE_ROUTE_BT = "map_streetscape_route_click"; //到这去
    public static final String STREETSCAPE_NIGHT_AND_DAY_BT = "map_streetscape_day_night"; //黑夜与白天切换
    public static final String STREETSCAPE_EXTRA_FROM_SHARE = "map_streetscape_from_url"; //进来事看
    public static final String STREETSCAPE_SHARE_BT = "map_streetscape_share_click"; //分享点击
    public static final String STREETSCAPE_ERROR_REPORT_BT = "map_streetscape_problem_report"; //问题反馈
    /**
     * The bird's-eye pair differs only in the last word, "open" or "close", after the shared
     * "map_streetscape_brideye_" stem; the album pair below follows the same rule.
     */
    public static final String STREETSCAPE_BIRDEYE_OPEN_BT = "map_streetscape_brideye_open"; //展开鸟瞰图
    public static final String STREETSCAPE_BIRDEYE_CLOSE_BT = "map_streetscape_brideye_close"; //收起鸟瞰图

    /**
     * Entry events in this block end in "_in": indoor, geo and userinfo.
     */
    public static final String STREETSCAPE_INDOOR_IN = "map_streetscape_indoor_in"; //点击点进入室内楼景
    public static final String STREETSCAPE_INDOOR__PHOTO_ALBUM_OPEN_BT = "map_streetscape_album_open"; //展开相册
    public static final String STREETSCAPE_INDOOR__PHOTO_ALBUM_CLOSE_BT = "map_streetscape_album_close"; //收起相册

    public static final String STREETSCAPE_GEO_IN = "map_streetscape_geo_in"; // 点击GEO进入 街景顶导按钮

    public static final String STREETSCAPE_STREET_BUBBLE_CLICK = "map_streetscape_street_bubble_click"; // 展开街景线路图点击事件

    public static final String STREETSCAPE_USERINFO_IN = "map_streetscape_userinfo_in"; //个人中心超链入口
    public static final String STREETSCAPE_YUDING_BTN_CLICK = "map_streetscape_yuding_button_click"; //街景个人中心预定点击事件
    /***************************街景地图端打点***************************************************************************/
}

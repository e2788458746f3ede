/*
 * Defines the fixed names and codes used to record navigation statistics, grouped by feature area.
 * They come in three kinds: integer action codes, string parameter keys, and the string or integer
 * values those keys can carry. The class has no methods and no instance state. Every member is a
 * public static final String or int set from a literal, so Java treats each as a compile-time
 * constant and copies its value into any class that reads it. A value edited here therefore
 * reaches a caller only once that caller is recompiled against it.
 */
package com.baidu.navisdk.comapi.statistics;

/**
 * 
 * 导航内使用的log相关常量定义文档
 *
 */
public class NaviStatConstants {
	
	/**
	 * These two keys follow neither the K_NSC_KEY_ nor the BSTATI_ naming. Renaming their strings
	 * changes the field name written by every caller recompiled against them.
	 */
	public static final String STAT_BU_PARAM = "bu";
	public static final String STAT_ACT_PARAM = "act";
	/**
	 * The action codes form one unbroken run from 50001 to 50015, with this first one declared
	 * apart from the rest. Reusing a number inside that run would make two actions
	 * indistinguishable wherever only the code is recorded.
	 */
	public static final int K_NSC_ACTION_POISEARCH = 50001;
	
	/**
	 * These generic keys are short two- or three-letter strings, like many feature keys further
	 * down. Keys are plain strings, so before adding a new key, search every group here for its
	 * exact spelling to avoid a collision.
	 */
	public static final String K_NSC_KEY_CUR_TIME = "ctm";		// 当前时间。
	public static final String K_NSC_KEY_SC = "sc";				// 上一级页面ID。
	public static final String K_NSC_KEY_EN = "en";				// 当前页面ID。
	public static final String K_NSC_KEY_EC = "ec";				// 事件ID。
	public static final String K_NSC_KEY_SN = "sn";				// 事件自定义名。
	
	//ACTION定义
	public static final int K_NSC_ACTION_ROUTEPLAN = 50002;
	public static final int K_NSC_ACTION_FINISHNAVI = 50003;
	public static final int K_NSC_ACTION_CRUISE = 50004;
	@Deprecated
	public static final int K_NSC_ACTION_MAPGESTURE = 50005;//过期
	public static final int K_NSC_ACTION_SETTING = 50006;
	public static final int K_NSC_ACTION_DATAMANAGER = 50007;
	public static final int K_NSC_ACTION_VOICECOMMAND = 50008;
	/**
	 * The behaviour codes continue the same numbering as the feature actions above rather than
	 * starting a separate range.
	 */
	public static final int K_NSC_ACTION_BEHAVIOUR_EDOG = 50009;	// 电子狗
	public static final int K_NSC_ACTION_BEHAVIOUR_NAVI = 50010;	// GPS导航
	public static final int K_NSC_ACTION_BEHAVIOUR_YAW = 50011;	// 偏航 50011
	public static final int K_NSC_ACTION_BEHAVIOUR_RPLAN = 50012;	// 重新规划路线
	public static final int K_NSC_ACTION_BEHAVIOUR_DOWNLOAD = 50013;	// 导航下载 50013
	public static final int K_NSC_ACTION_BEHAVIOUR_SET = 50014;	// 导航设置 50014
	public static final int K_NSC_ACTION_RESPTIME = 50015;	// 响应时间 50015

	//通用离线网络请求NetMode
	public static final int K_NSC_NETMODE_TYPE_ONLINE = 1; 		//①	用户网络完备、用户网络状况一直好
	public static final int K_NSC_NETMODE_TYPE_OFFLINE = 2; 		//②	用户无法获得网络、用户网络状况一直不好
	public static final int K_NSC_NETMODE_TYPE_ON2OFFLINE = 3;	//③	用户从有网络到无网络
	public static final int K_NSC_NETMODE_TYPE_OFF2ONLINE = 4;//④	用户从无网络到有网络
	
	//统计时长
	public static final String BSTATI_NAVI_AVERAGE_DURATION = "20182";			//导航平均时长
	public static final String BSTATI_RP_AVERAGE_DURATION = "20183";				//算路平均时长
	public static final String BSTATI_RP_OFFLINE_RESPONSE_DURATION = "30003";	//离线算路响应时长
	public static final String BSTATI_RP_ONLINE_RESPONSE_DURATION = "30004";		//在线算路响应时长
	
	//ROUTEPLAN
	public static final String K_NSC_KEY_ROUTEPLAN_ENTRY = "rou_way";
	public static final String K_NSC_KEY_ROUTEPLAN_CALTYPE = "cal_type";		// 请求离线、在线
	/**
	 * The 0 and 1 results for this key have no constants of their own here.
	 * K_NSC_VALUE_POISEARCH_RET_FAIL and K_NSC_VALUE_POISEARCH_RET_SUCC hold the same two strings.
	 */
	public static final String K_NSC_KEY_ROUTEPLAN_RET = "rou_ret";				// 0失败，1成功
	public static final String K_NSC_KEY_ROUTEPLAN_ROUTEDISTANCE = "rou_dis";	// 路线距离
	public static final String K_NSC_KEY_ROUTEPLAN_SELECTTIMES = "sel_times";	// 选择多次的点击次数
	public static final String K_NSC_KEY_ROUTEPLAN_ROUTETAG = "rou_tag";		// 算路方案（路线的Tag）
	public static final String K_NSC_KEY_ROUTEPLAN_RESPONSETIME = "re_time";	// 算路响应时间
	public static final String K_NSC_KEY_ROUTEPLAN_LOC_TYPE = "loc_type";		// 移动类型
	public static final String K_NSC_KEY_ROUTEPLAN_RECOMM_POS = "recomm_pos";	// 推荐点
	public static final String K_NSC_KEY_ROUTEPLAN_SELECT_POS = "sel_pos";		// 被选中点
	public static final String K_NSC_KEY_ROUTEPLAN_SETDEST = "set_dest";		// 设置目的地方式
	public static final String K_NSC_KEY_ROUTEPLAN_SWITCH_TIME = "switch_time";	// 切换时间
	
	/**
	 * These values are Strings while the NetMode constants are ints, so comparing one with the
	 * other needs a conversion. For example, "1".equals(K_NSC_NETMODE_TYPE_ONLINE) is false
	 * because the int is boxed, while "1".equals(String.valueOf(K_NSC_NETMODE_TYPE_ONLINE)) is
	 * true.
	 */
	public static final String K_NSC_VALUE_ROUTEPLAN_CALTYPE_ONLINE = "1";			//在线
	public static final String K_NSC_VALUE_ROUTEPLAN_CALTYPE_OFFLINE = "2";			//离线
	public static final String K_NSC_VALUE_ROUTEPLAN_CALTYPE_ONTOOFFLINE = "3";		//在线到离线
	public static final String K_NSC_VALUE_ROUTEPLAN_CALTYPE_OFFTOONLINE = "4";		//离线到在线
	
	//设置目的地方式
	public static final int K_NSC_VALUE_SETDEST_MAP_SEARCH = 1;
	public static final int K_NSC_VALUE_SETDEST_WANTGO_SEARCH = 2;
	public static final int K_NSC_VALUE_SETDEST_WANTGO_LINK = 3;
	public static final int K_NSC_VALUE_SETDEST_WANTGO_FAVORITE = 4;
	public static final int K_NSC_VALUE_SETDEST_WANTGO_HISTORY = 5;
	public static final int K_NSC_VALUE_SETDEST_PLAN_SET = 6;
	public static final int K_NSC_VALUE_SETDEST_PLAN_HISTORY = 7;
	public static final int K_NSC_VALUE_SETDEST_MAP_ANTGEO = 8;
	
	//Cruise
	public static final String K_NSC_KEY_CRUISE_REAL_DIST = "real_dis";
	public static final String K_NSC_KEY_CRUISE_REAL_TIME = "real_time";
	public static final String K_NSC_KEY_CRUISE_LOCATE_TIME = "loc_time";
	public static final String K_NSC_KEY_CRUISE_LOST_GPS_TIMES = "lost_times";
	/**
	 * This entry key is st_route, while the navigation-end entry key K_NSC_KEY_FINISHNAVI_FROM is
	 * start_route, so the two are separate fields. The two values below are the strings "1" and
	 * "2", not ints.
	 */
	public static final String K_NSC_KEY_CRUISE_FROM = "st_route";
	public static final String K_NSC_VALUE_CRUISE_FROM_MAP_TRIGGER = "1";
	public static final String K_NSC_VALUE_CRUISE_FROM_CAR_LIFE = "2";
	
	//DataManager
	public final static String K_NSC_KEY_DATAMANAGER_AREA = "down_city";
	public final static String K_NSC_KEY_DATAMANAGER_SIZE = "down_m";
	public final static String K_NSC_KEY_DATAMANAGER_SDLEFT = "left_m";
	public final static String K_NSC_KEY_DA_SRC = "da_src";	//数据下载入口
	
	//Setting
	public static final String K_NSC_KEY_SETTING_AUTOUPDATE = "autoup";
	public static final String K_NSC_KEY_SETTING_ASR = "asr";
	public static final String K_NSC_KEY_SETTING_DAYNIGHT = "day";
	/**
	 * K_NSC_KEY_SETTING_LAUNCHMODE uses "mode", the same string as K_NSC_KEY_MODE_TYPE further
	 * down. Whichever is written, a reader keyed by string sees one field name.
	 */
	public static final String K_NSC_KEY_SETTING_LAUNCHMODE = "mode";
	public static final String K_NSC_KEY_SETTING_ONLINESEARCH = "searchonline";
	public static final String K_NSC_KEY_SETTING_ONLINERP = "routeonline";
	public static final String K_NSC_KEY_SETTING_CRUISERMODE = "edogset";
	public static final String K_NSC_KEY_SETTING_PARKMODE = "parkset";
	public static final String K_NSC_KEY_SETTING_SCREENON = "screenon";
	public static final String K_NSC_KEY_SETTING_SPEAKMODE = "speakmode";
	public static final String K_NSC_KEY_SETTING_TRACK = "track";
	public static final String K_NSC_KEY_SETTING_ROADCONDITION = "roadcondition";//路况展示
	public static final String K_NSC_KEY_SETTING_ROADCONDITIONPROGRESS = "progress";//路况展示拨点
	public static final String K_NSC_KEY_SETTING_SPEAKCONTENT = "speakcontent";
	public static final String K_NSC_KEY_SETTING_WALKNAVI = "walknavi";
	
	//MapGesture
	public static final String K_NSC_KEY_MAPGESTURE_CLICK = "dd";				//单击
	public static final String K_NSC_KEY_MAPGESTURE_DOUBLECLICK = "ds";		//双击
	public static final String K_NSC_KEY_MAPGESTURE_LONGCLICK = "dc";			//长按
	public static final String K_NSC_KEY_MAPGESTURE_TWOCLICK = "sd";			//双指单击
	public static final String K_NSC_KEY_MAPGESTURE_FLIP = "td";				//拖动
	public static final String K_NSC_KEY_MAPGESTURE_TWOFLIPUP = "sst";			//双指上滑
	public static final String K_NSC_KEY_MAPGESTURE_TWOFLIPDOWN = "sxt";		//双指下滑
	public static final String K_NSC_KEY_MAPGESTURE_TWOROTATE = "sx";			//双指旋转
	public static final String K_NSC_KEY_MAPGESTURE_ZOOMIN = "gb";				//放大
	public static final String K_NSC_KEY_MAPGESTURE_ZOOMOUT = "gs";			//缩小
	public static final String K_NSC_KEY_MAPGESTURE_LEVEL5S = "bl";			//比例尺级别
	
	//RespTime
	public static final String K_NSC_KEY_RESPTIME_LOCATETIME = "loc_time";		//定位时间
	public static final String K_NSC_KEY_RESPTIME_SDKINITTIME = "sdk_time";	//SDK初始化时间
	
	//VoiceCommand
	// 开始算路，即进入该流程，算路时间，发送和接收的命令，反馈结果成功、失败
	public static final String K_NSC_KEY_VC_Page_Type = "pg_type";			//界面
	public static final String K_NSC_KEY_VC_Target = "target";				//目标
	public static final String K_NSC_KEY_VC_Top_VC = "top_vc";				//栈顶视图
	public static final String K_NSC_KEY_VC_Sub_VC = "sub_vc";				//二级视图
	/**
	 * The voice-command outcomes run "1" to "4" as strings and include no "0". The search result
	 * codes, by contrast, use "0" for failure, so the two sets cannot be swapped.
	 */
	public static final String K_NSC_VALUE_VC_FinishSuccess = "1";			//设置完成
	public static final String K_NSC_VALUE_VC_FinishFail = "2";				//设置失败
	public static final String K_NSC_VALUE_VC_NoSupport = "3";				//暂不支持
	public static final String K_NSC_VALUE_VC_NotUnderstand = "4";			//不理解
	
	//onlinePOISearch
	//返回页名称，检索结果条数，在线检索响应时间，检索结果返回码，用户选择动作，选择的结果列表的位置
	public static final String K_NSC_KEY_POISEARCH_RESULT = "sea_result";
	public static final String K_NSC_KEY_POISEARCH_TIME = "re_time";
	public static final String K_NSC_KEY_POISEARCH_RET = "sea_ret";
	public static final String K_NSC_KEY_POISEARCH_TYPE = "sea_type";		//请求模式
	/**
	 * Failure is "0" and success is "1", so summing the parsed values of a set of results gives
	 * the success count directly. For example, "1", "0" and "1" sum to 2.
	 */
	public static final String K_NSC_VALUE_POISEARCH_RET_FAIL = "0";
	public static final String K_NSC_VALUE_POISEARCH_RET_SUCC = "1";
	
	public static final String K_NSC_VALUE_POISEARCH_RESULT_SORT_BY_NAME = "1";		//按照名称排列
	public static final String K_NSC_VALUE_POISEARCH_RESULT_SORT_BY_DIST = "2";		//按照距离排列
	/**
	 * The search types use the same "1" to "4" numbering as the caltype values and NetMode ints.
	 * For example, K_NSC_VALUE_POISEARCH_TYPE_OFFLINE2ONLINE and
	 * K_NSC_VALUE_ROUTEPLAN_CALTYPE_OFFTOONLINE are both "4".
	 */
	public static final String K_NSC_VALUE_POISEARCH_TYPE_ONLINE = "1";				//在线
	public static final String K_NSC_VALUE_POISEARCH_TYPE_OFFLINE = "2";				//离线
	public static final String K_NSC_VALUE_POISEARCH_TYPE_ONLINE2OFFLINE = "3";			//在线到离线
	public static final String K_NSC_VALUE_POISEARCH_TYPE_OFFLINE2ONLINE = "4";			//离线到在线
	
	/**
	 * The 1 and 2 in the note have no constants here, so callers supply those numbers themselves
	 * under this shared "mode" key.
	 */
	public static final String K_NSC_KEY_MODE_TYPE = "mode";				//1:无人陪驾   2：普通模式
	
	//导航结束定义
	public static final int K_NSC_VALUE_FINISHNAVI_FROM_ROUTES = 1;
	public static final int K_NSC_VALUE_FINISHNAVI_FROM_REFS = 2;
	public static final int K_NSC_VALUE_FINISHNAVI_FROM_ANOLOG = 9;
	
	//离线数据历史信息
	public static final String K_NSC_KEY_NAVI_CITY = "navi_city";
	
	/**
	 * From here on, event IDs are six-digit strings declared out of numeric order; for example,
	 * 410279 appears before 410273. Nothing checks for duplicates, so search the whole class for a
	 * value before choosing a new one.
	 */
	public static final String NAVIGATION_VIEWFULL = "410279";			// 导航—概览
	public static final String NAVIGATION_HUD = "410283";				// 导航–HUD投影
	public static final String NAVIGATION_AIDINFOPANNEL = "410284";		// 导航—电子眼
	public static final String NAVIGATION_INTERSECTIONZOOMOFF = "410285"; //导航—路口大图按钮
	public static final String NAVIGATION_MAIN_SECONDARYSWITCH = "410286";//导航—路口大图-主辅切换按钮
	public static final String NAVIGATION_MORE_VIEWSEGMENT = "410280";	// 导航—更多—查看路段
	public static final String NAVIGATION_MORE_OHTERROUTE = "410281";	// 导航—更多— 其他算路
	public static final String NAVIGATION_MORE_RESETROUTE = "410282";	// 导航—更多— 重新算路
    public static final String NAVIGATION_END = "410273";//归航-结束归航
    public static final String NAVIGATION_PORTRAITTOHORIZONTAL = "410274";//归航-竖屏转横屏
    public static final String NAVIGATION_HORIZONTALTOPORTRAIT = "410275";//归航-横屏转竖屏
    public static final String NAVIGATION_NORTH = "410276";//归航-正北
    public static final String NAVIGATION_FOLLOW = "410277";//归航-跟随态
    public static final String NAVIGATION_ORIENTATE = "410278";//归航-定位
	
	//巡航统计action = 50004;:
    //从地图定位进入(410019)、从地图按钮进入（410020）：的区别还不明显
	public static final String CRUISEMODE_ORIENTATE = "410019";		// 巡航—巡航入口—从地图定位进入
	public static final String CRUISEMODE_NORTH = "410020";			// 巡航—巡航入口—从地图按钮进入
	public static final String CRUISEMODE_FOLLOW = "410021";			// 巡航?
	public static final String CRUISEMODE_OFF = "410022";				// 巡航—关闭
	public static final String CRUISEMODE_MORE_SPEEDLIMIT = "410023";	// 巡航—更多—限速
	public static final String CRUISEMODE_MORE_REDLIGHT = "410024";	// 巡航—更多—路口防闯红灯
	public static final String CRUISEMODE_MORE_PECCANCY = "410025";		// 巡航—更多—违章
	public static final String CRUISEMODE_MORE_SAFEDRIVING = "410026";	// 巡航—更多—安全行驶
	public static final String CRUISEMODE_MORE_OFFLINEMAP = "410027";	// 巡航—更多—离线地图
	public static final String CRUISEMODE_MORE_HELP = "410028";			// 巡航—更多—帮助
	
	//搜索页
    public static final String POISEARCHLIST_RETURN = "410132";			// 搜索页—点击返回
    public static final String POISEARCHLIST_SORT_BYKEYWORDS = "410133"; // 搜索页—点击按关键字排序
    public static final String POISEARCHLIST_SORT_BYDISTANCE = "410134";	// 搜索页—点击按距离排序
    public static final String POISEARCHLIST_POINAME = "410135";			// 搜索页—点击某个地点名称
    public static final String POISEARCHLIST_MAPPIN = "410136";			// 搜索页—点击地图上的打点
    public static final String POISEARCHLIST_STARTBUTTON = "410137";		// 搜索页—点击开始按钮
    //多轮算路
    public static final String MULTIPLEROUTES_RETURN = "410268";					// 导航-领航-多方案算路-点击返回
    public static final String MULTIPLEROUTES_FAVORITES = "410269";				// 导航-领航-多方案算路-点击收藏
    public static final String MULTIPLEROUTES_DETAIL_SIMULATENAVIGATION = "410270";	// 导航-领航-多方案算路-路线详情页-点击模拟导航
    public static final String MULTIPLEROUTES_DETAIL_VIEWSEGMENT = "410271";		// 导航-领航-多方案算路-路线详情页-点击浏览路段
    public static final String MULTIPLEROUTES_DETAIL_STARTNAVIGATION = "410272";	// 导航-领航-多方案算路-路线详情页-点击开始导航
    //推送事件,以key和act方式定义
    public static final String PUSH_LAUNCH = "410316";								 		// 通过推送打开app总数
	public static final String FAVORTIES_SORT_BY_NAME = "410317";					 		// 在我的收藏页面按名称排序收藏点
	public static final String FAVORTIES_SORT_BY_TIME = "410318";							//在我的收藏页面按时间排序收藏点
	public static final String FAVORTIES_NUM_MINE = "410319";								//在我的收藏页面收藏点个数（收藏的poi点和线路点）
	public static final String FAVORTIES_NUM_WANNAGO = "410320";							//在我的收藏页面想去的地点push个数
	/**
	 * The PRE_PARK_ IDs 410321 to 410324 and the NAVI_PARK_ IDs 410296 to 410301 are distinct
	 * codes with similar descriptions. Choose between them by constant name rather than by
	 * wording.
	 */
	public static final String PRE_PARK_PUSH = "410321";									//导航预约泊车触发
	public static final String PRE_PARK_PUSH_CLICK = "410322";                              //导航预约泊车触发点击
	public static final String PRE_PARK_CLICK = "410323";									//导航、发起泊车请求
	public static final String PRE_PARK_STOP = "410324";									//导航结束、泊车结束
	/*导航生命周期相关统计*/
	public static final String NAVI_USE_TIME = "410325";                                    //每次使用时长
	public static final String CRUISER_USE_TIME = "410326";									//巡航时长
	public static final String BEFORE_NAVI_TIME = "410327";									//导航前准备时长
	public static final String PLUGIN_DATAUPDATE_TOTALCOUNT = "410328";						//插件数据每次更新总次数
	public static final String PLUGIN_DATAUPDATE_SUCCESSCOUNT="410329";						//插件数据每次更新成功次数
	public static final String PLUGIN_DATAUPDATE_SIZE = "410330";							//插件数据每次更新流量总大小
	public static final String SCAN_LINK_COUNT= "410331";									//扫一扫请求总次数
	public static final String SCAN_LINK_SUCCESS_COUNT="410332";							//扫一扫请求成功次数
	public static final String FAVORITES_SYNC_COUNT="410333";								//收藏同步请求总次数
	public static final String FAVORITES_SYNC_SUCCESS_COUNT="410334";						//收藏同步请求成功次数
	public static final String NAVI_CLOUD_PUSH_NEW_ROUTE = "410335"; //云端推送了路线
	public static final String NAVI_CLOUD_PUSH_NEW_ROUTE_ACCEPT = "410336"; //用户接收云端推荐路线
	public static final String NAVI_CLOUD_PUSH_NEW_ROUTE_REJECT = "410337"; //用户拒绝云端推荐路线
	
	//终点街景
	public static final String DEST_STREET_VIEW_SHOW = "410338";				//终点街景展示
	public static final String DEST_STREET_VIEW_CLICK_TO_DETAIL = "410339";	//点击进入终点街景详情
	public static final String DEST_STREET_VIEW_DETAIL_TIME = "410340";		//终点街景详情时长
	public static final String DEST_STREET_VIEW_START_DOWNLOAD = "410341";	//终点街景开始下载
	public static final String DEST_STREET_VIEW_DOWNLOAD_SUCCESS = "410342";	//终点街景下载成功
	
	//退出导航
	public static final String NAVI_QUIT_NORMAL = "410343";					//正常退出导航
	public static final String NAVI_QUIT_START_WALKNAVI = "410344";			//退出导航并开始步行导航
	
	/**
	 * hasData is the only camelCase key here. Key strings are matched exactly, so changing its
	 * case makes it a different key.
	 */
	public static final String K_NSC_KEY_FINISHNAVI_HASDATA  = "hasData";
	//以下都是导航结束统计的key
	public static final String K_NSC_KEY_FINISHNAVI_REALTIME = "real_time";
	public static final String K_NSC_KEY_FINISHNAVI_LOSTTIMES = "lost_times";
	public static final String K_NSC_KEY_FINISHNAVI_YAWINGTIMES = "out_times";//偏航次数
	public static final  String K_NSC_KEY_FINISHNAVI_VOICE_ID = "vid";
	public static final String K_NSC_KEY_FINISHNAVI_ENTRY = "entry";
	/**
	 * The three cost-time keys navi_ct, navi_costtime and navi_costtime2 are distinct strings. A
	 * value written under one is not found under the others.
	 */
	public static final String K_NSC_KEY_FINISHNAVI_COSTTIME3 = "navi_ct";
	public  static final String K_NSC_KEY_FINISHNAVI_COSTTIME = "navi_costtime";
	public static final String K_NSC_KEY_FINISHNAVI_COSTTIME2 = "navi_costtime2";
	public static final String K_NSC_KEY_FINISHNAVI_REALDISTANCE = "real_dis";
	public static final String  K_NSC_KEY_FINISHNAVI_PLANTIME = "rou_time";
	public static final String K_NSC_KEY_FINISHNAVI_PLANDISTANCE = "rou_dis";
	public static final String K_NSC_KEY_FINISHNAVI_LEVEL = "level";
	public static final String K_NSC_KEY_FINISHNAVI_LOCTIME = "loc_time";
	public static final String K_NSC_KEY_FINISHNAVI_FELLOW_REALTIME = "pt";
	public static final String K_NSC_KEY_FINISHNAVI_BT = "bt";
	public static final String K_NSC_KEY_FINISHNAVI_CITY = "city";
	public static final String K_NSC_KEY_FINISHNAVI_DF = "df";
	public static final String K_NSC_KEY_FINISHNAVI_THROUGHPUT = "df";
	public static final String K_NSC_KEY_FINISHNAVI_FROM = "start_route";
	public static final String K_NSC_KEY_FINISHNAVI_BPH = "bph";
	public static final String K_NSC_KEY_FINISHNAVI_JPH = "jph";
	public static final String K_NSC_KEY_FINISHNAVI_DIST2DEST = "dest_dis";
	public static final String K_NSC_KEY_FINISHNAVI_PS0 = "ps0";
	public static final String K_NSC_KEY_FINISHNAVI_UISTACK = "navi_ui_stack";
	public static final String K_NSC_KEY_FINISHNAVI_PSS = "pss";
	public static final String K_NSC_KEY_FINISHNAVI_ENLARGEMENTCOUNT = "pn";
    public static final String K_NSC_KEY_NAV_ENTER = "nav_enter";       //导航入口，该字段用于标识导航界面从何处进入
    public static final String K_NSC_KEY_NAV_ACT = "nav_act";           //起终点间操作，如交换，模拟
    public static final String K_NSC_KEY_NAV_NET = "nav_net";           //联网or离线，1：在线；2：离线

	/**
	 * PARK_DETAIL is 410366 but is declared ahead of the HUD IDs 410287 to 410292. Declaration
	 * order carries no meaning; only the string values do.
	 */
	public final static String PARK_DETAIL = "410366";						//查看停车场详情
	public final static String HUD_TAP_SHOW = "410287";					//HUD开关
	public final static String HUD_DURATION = "410288";					//HUD页面时间
	public final static String HUD_BACKTOMAPNAVIGATION = "410289";		//HUD从原HUD页面返回地图导航页面次数
	public final static String HUD_DURATION_AR = "410290";							//HUD投影导航	AR导航的整体时间
	public final static String HUD_DURATION_HUD = "410291";						//HUD投影导航	HUD的整体时间
	public final static String HUD_DURATION_QUIT = "410292";						//HUD投影导航结束	退出AR导航或者HUD的时间
	
	//复盘三期统计
	public static final String MARK_GOOD = "410293";        // 点击好评标签的数量
	public static final String MARK_SOSO = "410294";        // 点击中评标签的数量
	public static final String MARK_BAD = "410295";        // 点击差评标签的数量
	//导航托管停车
	public final static String NAVI_PARK_PUSH = "410296";							//导航中弹出停车引导框提示用户是否托管停车
	public final static String NAVI_PARK_CLICK = "410297";							//用户在停车引导框点击'停车'按钮，发起泊车请求
	public final static String NAVI_PARK_STOP = "410298";							//用户在统计停止页面点击'确定'按钮，停车结束
	/**
	 * The three outcome IDs 410299 to 410301 follow the stop ID 410298 in sequence.
	 */
	public final static String NAVI_PARK_STOP_1 = "410299";							//机器托管车位分配成功被接单
	public final static String NAVI_PARK_STOP_2 = "410300";							//机器托管车位分配成功被挂起
	public final static String NAVI_PARK_STOP_3 = "410301";							//机器托管车位分配失败
	
	public final static String NAVI_AVOID_TRAFFIC_REFRESH = "410302";					//请求躲避拥堵算路
	public final static String NAVI_AVOID_TRAFFIC_REFRESH_NEW_ROUTE = "410303";	//用户寻找躲避拥堵算路，有新的路线可换
	public final static String NAVI_AVOID_TRAFFIC_REFRESH_NO_NEW_ROUTE = "410304"; //用户寻找躲避拥堵算路，无新的路线可换
	public final static String NAVI_AVOID_TRAFFIC_PUSH_NEW_ROUTE = "410305";			//推送躲避拥堵算路得到的新路线
	public final static String NAVI_AVOID_TRAFFIC_PUSH_NEW_ROUTE_ACCEPT = "410306"; //接受躲避拥堵推送的路线
	public final static String NAVI_AVOID_TRAFFIC_PUSH_NEW_ROUTE_REJECT = "410307"; //拒绝躲避拥堵推送的路线
	public final static String NAVI_ROUTE_SEARCH_ALL = "410308";                     //通用搜索
	public final static String NAVI_ROUTE_SEARCH_USE_KEYWORDS = "410309";            //使用关键字搜索
	public final static String NAVI_ROUTE_SEARCH_VIA = "410310";                     //在路线上搜索
	/**
	 * SRARCH is part of these constant names as they stand, and callers must refer to them exactly
	 * as spelled.
	 */
	public final static String NAVI_SRARCH_ONLINE = "410311";                        //联网搜索
	public final static String NAVI_SRARCH_OFFLINE = "410312";                       //离线搜索
	public final static String NAVI_SRARCH_ON_TO_OFFLINE = "410313";                 //联网搜索切离线搜索
	public final static String NAVI_SRARCH_OFF_TO_ONLINE = "410314";                 //离线搜索切联网搜索
	public final static String NAVI_SRARCH_FAILURE = "410315";                       //搜索失败

    public final static String SHELTER_MANAGEMENT_CLOUD_SYNC_BUTTON_CLICK = "410379";     //盲区管理-云端同步
	public final static String SHELTER_MANAGEMENT_ADD_POINT_BUTTON_CLICK = "410380";      //盲区管理-添加成点
	public final static String SHELTER_MANAGEMENT_PRESERVE_BUTTON_CLICK = "410381";       //盲区管理-保存
    public final static String JUNCTION_STREET_VIEW_DISPLAY = "410382";                   //路口大图调起率
    public final static String ONLINE_SEARCH_SUCCESS = "410383";                                //在线搜索成功
	public final static String ONLINE_SEARCH_SUCCESS_PARENT_AND_CHILD_SHOW = "410384";          //最终结果返回后同屏展示有子节点的父节点
	public final static String ROUTE_PLAN_BY_PARENT_NODE = "410385";                            //通过父节点算路
	public final static String ROUTE_PLAN_BY_CHILD_NODE = "410386";                             //通过子点算路
	public final static String NAVI_VOICE_OTHER_FULL_DOSE_USAGE = "410387";                     //导航语音事件除却语音包的使用(个人)
	public final static String NAVI_OTHER_FULL_DOSE_USAGE = "410388";                           //导航事件除却诸如客车，每次导航使用中都会触发
	/**
	 * 410389 is the only number between 410268 and 410391 that no constant here uses; these last
	 * two IDs step over it.
	 */
	public final static String TEST_FOR_ROUTE_PLAN_ERROR = "410390";                            //导航算路错误展示
	public final static String MAIN_AUXILIARY_SWITCH_OCCUR = "410391";                          //主辅图切换时触发
	
	/**
	 * These two IDs differ from NAVI_VOICE_MANDARIN_USAGE and NAVI_VOICE_MCDULL_USAGE in the voice
	 * package block below, despite their similar descriptions.
	 */
	public final static String NAVI_MANDARIN_USAGE = "410367";								//普通话专用语音包使用统计
	public final static String NAVI_MCDULL_USAGE = "410368";								//麦兜专用语音包使用统计
	
	/*****************************语音包统计*******************************************/
	public final static String NAVI_VOICE_PAGE_ACCESS = "410345";							//进入语音包模块
	public final static String NAVI_VOICE_MANDARIN_USAGE = "410346";						//普通话专用语音使用
	public final static String NAVI_VOICE_MCDULL_USAGE = "410347";							//麦兜专用语音包
	public final static String NAVI_VOICE_RECORDED_USAGE = "410348";						//已录制语音包使用
	public final static String NAVI_VOICE_RECOMMRND_DOWNLOAD = "410349";					//点击下载推荐语音包
	public final static String NAVI_VOICE_MCDULL_DOWNLOAD = "410350";						//点击下载麦兜
	public final static String NAVI_VOICE_RECORDED_DOWNLOAD = "410351";						//点击下载已录制语音包
	public final static String NAVI_VOICE_PIAZZA_ACCESS = "410352";							//管理下载点击入口
	public final static String NAVI_VOICE_PIAZZA_DOWNLOAD_CLICK = "410353";					//管理下载页面中点击下载
	public final static String NAVI_VOICE_RECORDING = "410354";								//录制入口
	public final static String NAVI_VOICE_RECORDING_DETAIL = "410355";						//录制自己的语音包
	public final static String NAVI_VOICE_SHARING = "410356";								//共享语音包
	
	/**
	 * This preference group is declared out of numeric order: 410360, 410358, 410359, 410370,
	 * 410357, 410364, 410369.
	 */
	public final static String LICENSE_RECORD  = "410360";									//用户同意并使用了“关于优先车牌限行选项的说明”
    public final static String MODAL_RECORD = "410358";										//用户选择【记住我的选择】的情况
	public final static String PREFER_LICENSE_LIMIT = "410359";							    //开启优先车牌限行场景；继续算路的次数
	public final static String PREFERENCE_NO_HIGHWAY = "410370";							//避开高速偏好使用统计
	public final static String PREFER_OIL_CONSUMPTION = "410357";							//优先小车省油
	public final static String MULTIPLEOUTES = "410364";
	public final static String NAVI_RECORDING_USAGE = "410369";								//用户录制语音包
	
	//	导航查询起终点POI点点击统计
	public final static String NAVI_END_COMPLAIN_BUTTON_CLICK= "410376";        // 用户点击行程终点页面纠错页按钮
	public final static String YAW_COMPLAIN_ADD_UGC_CLICK = "410377";        // 运用点击算路偏航收藏点页面纠错页按钮

	public final static String GPS_WARMUP_RECOMMEND = "410361";								//GPS预热：提议列表出现
	public final static String GPS_WARMUP_RECOMMEND_ACCEPT = "410362"	;						//GPS预热：接受提议
	public final static String GPS_WARMUP_BEFORE_NAVI_TIME = "410363";						//GPS预热：导航前时长
	public final static String HUD_SDK_VISTOR = "410365";									//HUD sdk访问
	/**
	 * NAVI_EXCEPTION is 419999, outside the 410268 to 410391 run that holds the other 410xxx event
	 * IDs from this block onward. A range check over that run does not include it.
	 */
	public final static String NAVI_EXCEPTION = "419999" ;									//表示导航异常的行为代码

	// 商业化统计
	public static final String ONLINE_ROUTE_PLAN_SUCCESS = "410371";       // 导航在线算路成功的次数
	public static final String ONLINE_ROUTE_PLAN = "410373";       // 导航在线算路的次数
    public static final String OIL_CONSUME_ROUTE_PLAN = "410372";   // 导航省油模式算路成功的次数
    public static final String UGC_CHANGE_ROUTE_BUTTON_EMERGE = "410374";  // UGC换路按钮出现
    public static final String UGC_CHANGE_ROUTE_BUTTON_CLICK = "410375";   // UGC换路按钮点击
    public static final String ROUTE_COMPLAIN_BUTTON_CLICK = "410378";     // 商业化-新线路纠错

}

/*
 * Defines the int codes that tag each message type, grouped by feature: map rendering, route
 * guidance, downloads and updates, voice, street view, data merging, UGC, sync and vector expanded
 * maps. Every value in the class is distinct, so a single switch over a message's type code can
 * tell them all apart. Because each field is a compile-time constant, Java inlines its value into
 * the code that reads it, so changing a number takes effect only once that code is recompiled. Hex
 * values are not assigned in declaration order, so no handler can rely on position in the class to
 * infer a value.
 */
package com.baidu.navisdk.model.params;

/**
 * 定义 Model 向 Controller 传递消息类型
 */

public class MsgDefine {

    // 下面是地图处理的消息
    public static final int MSG_MAP_PARAM_RENDER_ANIMATION_FINISH = 0x64;
    /**
     * The four render-animation codes run 0x64 to 0x67, that is 100 to 103 in decimal, well below
     * the 0x1000 block used by every other code here.
     */
    public static final int MSG_MAP_PARAM_RENDER_ANIMATION_STOP = 0x65;
    public static final int MSG_MAP_PARAM_RENDER_ANIMATION_RUN = 0x66;
    public static final int MSG_MAP_PARAM_RENDER_ANIMATION_NONE = 0x67;
    /**
     * 0x1001 is 4097, and it opens the main block that the route guidance codes below continue
     * from 0x1002.
     */
    public static final int MSG_TYPE_ZOOM_UPDATE = 0x1001;
    // 下面是 RouteGuideMessage 的消息事件
    public static final int MSG_NAVI_STATUS_CHANGE = 0x1002;
    public static final int MSG_NAVI_ROUTE_PLAN_RESULT = 0x1003;
    public static final int MSG_NAVI_SIMPLE_MAP_UPDATE = 0x1004;
    public static final int MSG_NAVI_RASTER_EXP_MAP_SHOW = 0x1005;
    public static final int MSG_NAVI_RASTER_EXP_MAP_UPDATE = 0x1006;
    public static final int MSG_NAVI_RASTER_EXP_MAP_HIDE = 0x1007;
    public static final int MSG_NAVI_ASSIST_ICON_SHOW = 0x1008;
    public static final int MSG_NAVI_ASSIST_ICON_UPDATE = 0x1009;
    public static final int MSG_NAVI_ASSIST_ICON_HIDE = 0x100a;
    public static final int MSG_NAVI_REMAIN_INFO_UPDATE = 0x100b;
    public static final int MSG_NAVI_ROAD_NAME_CHANGE = 0x100c;
    public static final int MSG_NAVI_DIRECT_BOARD_SHOW = 0x100d;
    public static final int MSG_NAVI_DIRECT_BOARD_UPDATE = 0x100e;
    public static final int MSG_NAVI_DIRECT_BOARD_HIDE = 0x100f;
    public static final int MSG_NAVI_HIDE_SIMPLE_GUIDE_INFO = 0x1010;
    public static final int MSG_NAVI_SHOW_SIMPLE_GUIDE_INFO = 0x1011;
    public static final int MSG_NAVI_HUD_UPDATE = 0x1012;
    public static final int MSG_NAVI_SYNC_OPERATION = 0x1013;
    /**
     * The GPS pair is declared out of numeric order: the track plan result is 0x1015 and the
     * status change is 0x1014.
     */
    public static final int MSG_NAVI_GPS_TRACK_PLAN_RESULT = 0x1015;
    public static final int MSG_NAVI_GPS_STATUS_CHANGE = 0x1014;
    public static final int MSG_NAVI_DOWNLOAD_ERROR = 0x1017;
    /**
     * The download codes interleave in the same way: progress is 0x1016, declared after error at
     * 0x1017.
     */
    public static final int MSG_NAVI_DOWNLOAD_PROGRESS = 0x1016;
    public static final int MSG_NAVI_DOWNLOAD_FINISH = 0x1018;
    public static final int MSG_NAVI_DOWNLOAD_START = 0x1019;
    public static final int MSG_NAVI_DOWNLOAD_MD5_ERROR = 0x101a;
    public static final int MSG_NAVI_DOWNLOAD_REMOVE_TEMP_FILE = 0x101b;
    public static final int MSG_NAVI_UPDATE_PROGRESS = 0x101c;
    public static final int MSG_NAVI_UPDATE_SUCCESS = 0x101d;
    public static final int MSG_NAVI_UPDATE_START = 0x101e;
    /**
     * The APK download start code is 0x1021, higher than progress 0x101f and success 0x1020, so
     * the numbers do not follow the start, progress, success sequence.
     */
    public static final int MSG_NAVI_DOWNLOAD_APK_START = 0x1021;
    public static final int MSG_NAVI_DOWNLOAD_APK_PROGRESS = 0x101f;
    public static final int MSG_NAVI_DOWNLOAD_APK_SUCCESS = 0x1020;
    public static final int MSG_NAVI_DOWNLOAD_APK_FAIL = 0x1022;
    public static final int MSG_NAVI_DOWNLOAD_APK_NET_ERROR = 0x1023;
    public static final int MSG_NAVI_CHECK_NEW_VER_SUCCESS = 0x1024;
    public static final int MSG_NAVI_CHECK_NEW_VER_FAIL = 0x1025;
    public static final int MSG_NAVI_CHECK_NEW_VER_NET_ERROR = 0x1026;
    public static final int MSG_NAVI_CHECK_DOWNLOAD_SUCCESS = 0x1027;
    public static final int MSG_NAVI_CHECK_DOWNLOAD_FAIL = 0x1028;
    public static final int MSG_NAVI_CHECK_DOWNLOAD_NET_ERROR = 0x1029;
    public static final int MSG_NAVI_TRAFFICLAYER_NEED_REFRESH = 0x102A;
    /**
     * 0x102B to 0x102D and 0x1031 have no constant in this class; 0x102F goes to the cruise yaw
     * code declared further down.
     */
    public static final int MSG_NAVI_MAIN_AUXILIARY_UPDATE = 0x102E;
    public static final int MSG_NAVI_MAIN_AUXILIARY_HIDE = 0x1030;
    // 高速信息显示消息
    public static final int MSG_NAVI_HIGHWAYINFO_SHOW = 0x1032;     //显示
    public static final int MSG_NAVI_HIGHWAYINFO_UPDATE = 0x1033;   //更新，刷新
    public static final int MSG_NAVI_HIGHWAYINFO_HIDE = 0x1034;     //隐藏

    /** 巡航模式偏航 */
    public static final int MSG_NAVI_CRUISE_YAW = 0x102F;
    /**
     * The cruise codes are split: yaw takes 0x102F, the no-data switch 0x1035, and the codes two
     * and three lines down take 0x1036 and 0x1037.
     */
    public static final int MSG_NAVI_CRUISE_SWITCH_NO_DATA = 0x1035;
    public static final int MSG_NAVI_VoiceRegUIOperate = 0x103A;
    public static final int MSG_NAVI_VoiceRegPageOperate = 0x103B;
    public static final int MSG_NAVI_VoiceRegSearchOperate = 0x103C;
    public static final int MSG_NAVI_VoiceRegGuidanceOperate = 0x103D;
    /**
     * Record status is 0x103F while cannot-record is 0x103E, swapped against declaration order.
     */
    public static final int MSG_NAVI_VoiceRegRegStatus = 0x103F;
    public static final int MSG_NAVI_VoiceRegCannotRecord = 0x103E;
    public static final int MSG_NAVI_CRUISE_SWITCH_EXIST_DATA = 0x1036;
    public static final int MSG_NAVI_CRUISE_NET_SWITCH_HIDE = 0x1037;
    public static final int MSG_NAVI_VoiceRegPoiDataNoNew = 0x1041;
    //语音数据下载进度更新
    public static final int MSG_NAVI_VoiceDataProgressUpdate = 0x1043;
    //语音数据下载失败
    public static final int MSG_NAVI_VoiceDataDownloadFailed = 0x1044;
    //语音数据下载完成
    public static final int MSG_NAVI_VoiceDataDownloadFinish = 0x1045;
    //语音数据开始下载
    public static final int MSG_NAVI_VoiceDataDownloadStart = 0x1046;
    //语音数据 MD5 校验错误
    public static final int MSG_NAVI_VoiceDataDownloadMD5Error = 0x1047;
    /**
     * 0x1042 and 0x1040 fill the slots on either side of 0x1041, which is declared above.
     */
    public static final int MSG_NAVI_PostDestParking = 0x1042;   // 提交终点停车点
    public static final int MSG_NAVI_PreferenceOptionsChx = 0x1040;   // 打开路线偏好设置界面
    public static final int MSG_NAVI_Check_Data_Ver_Fail = 0x1048;  // 数据版本检查失败
    public static final int MSG_NAVI_PostAvoidRouteAppear = 0x1049;   // 路线规避设定成功
    public static final int MSG_NAVI_Success_BuildGuideRoute = 0x104a;  // 建立导航路线（成功）
    public static final int MSG_NAVI_Star_State = 0x104B;
    public static final int MSG_NAVI_Fail_BuildGuideRoute = 0x104D;  // 建立导航路线（失败）
    public static final int MSG_NAVI_UpdateRoadCondition = 0x104E;  // 路况更新

    /**
     * 0x104C sits numerically between the star state at 0x104B and the build-route failure at
     * 0x104D.
     */
    public static final int MSG_NAVI_CHECK_OTHER_ROUTE = 0x104C;
    public static final int MSG_NAVI_KeyWordResult = 0x104f;

    //以下是语音包相关的
    public static final int MSG_NAVI_VoiceData_UploadMsg = 0x1050; // 语音包上传消息
    public static final int MSG_NAVI_VoiceData_BuildTTS = 0x1051; // 合成语音的提示
    public static final int MSG_NAVI_VoiceData_NewRecommend = 0x1052; // 关于新语音包推荐的提示
    /**
     * The new task info code is 0x1057, one past the street view block 0x1053 to 0x1056 that
     * follows it in the class.
     */
    public static final int MSG_NAVI_VoiceData_NewTaskInfo = 0x1057; // 新语音包任务信息
    //终点街景
    public static final int MSG_NAVI_DEST_STREET_VIEW_SHOW = 0x1053;
    public static final int MSG_NAVI_DEST_STREET_VIEW_UPDATE = 0x1054;
    public static final int MSG_NAVI_DEST_STREET_VIEW_HIDE = 0x1055;
    /**
     * The download trigger follows show, update and hide as 0x1056; the merge group then continues
     * from 0x1058.
     */
    public static final int MSG_NAVI_DEST_STREET_VIEW_DOWNLOAD = 0x1056;
    //下载数据合并
    public static final int MSG_NAVI_DOWNLOAD_MERGE_START = 0x1058;
    public static final int MSG_NAVI_DOWNLOAD_MERGE_WAIT = 0x1059;
    public static final int MSG_NAVI_DOWNLOAD_MERGE_SUCCESS = 0x105a;
    public static final int MSG_NAVI_DOWNLOAD_MERGE_FAIL = 0x105b;
    //UGC 数据
    public static final int MSG_NAVI_Type_UGC_DataSyncResult = 0x105c;
    public static final int MSG_NAVI_Type_UGC_DataAddResult = 0x105d;
    public static final int MSG_NAVI_Type_UGC_DataModifyResult = 0x105e;
    public static final int MSG_NAVI_Type_UGC_DataRemoveResult = 0x105f;
    public static final int MSG_NAVI_Type_UGC_ChangeRoadResult = 0x1060;

    /**
     * 0x1038 and 0x1039 fill the gap between the cruise switch codes ending at 0x1037 and the
     * voice codes starting at 0x103A.
     */
    public static final int MSG_NAVI_Satellite_Fixing_Update = 0x1038;
    public static final int MSG_NAVI_Satellite_Fix_Success_Update = 0x1039;

    /**
     * After the UGC codes end at 0x1060, values 0x1061 to 0x1063 are skipped and the map group
     * starts at 0x1064, which is 4196.
     */
    public static final int MSG_MAP_GLRENDER = 0x1064;
    public static final int MSG_MAP_REQUEST_START = 0x1065;
    public static final int MSG_MAP_REQUEST_END = 0x1066;

    /** 云数据同步 */
    public static final int MSG_SYNC_CLOUDDATA = 0x1067;
    /**
     * The two save-screen codes are 0x1068 and 0x1069; 0x106A has no constant, so the trajectory
     * result below is 0x106B.
     */
    public static final int MSG_APP_SAVESCREEN = 0x1068;
    public static final int MSG_APP_SAVESCREEN_BUFFER = 0x1069;
    /** 轨迹同步结果 */
    public static final int MSG_APP_TRAJECTORY_SYNC_RESULT = 0x106B;

    public static final int MSG_APP_DEST_STREET_VIEW_DOWNLOAD_SUCCESS = 0x106C;

    /** 导航路线切换 */
    public static final int MSG_NAVI_TYPE_CHANGE_TO_MAIN_ROUTE = 0x106D;
    /**
     * The main, slave and parallel route switches and the hide code take four consecutive values,
     * 0x106D to 0x1070.
     */
    public static final int MSG_NAVI_TYPE_CHANGE_TO_SLAVE_ROUTE = 0x106E;
    public static final int MSG_NAVI_TYPE_CHANGE_TO_PARALLEL_ROUTE = 0x106F;
    public static final int MSG_NAVI_TYPE_HIDE_CHANGE_ROUTE = 0x1070;

    //------------------------- 矢量图相关消息 start ------------------------------
    public static final int MSG_NAVI_VECTOR_EXPAND_MAP_SHOW = 0x1200;
    /**
     * The vector expanded map codes use their own block from 0x1200, which is 4608, clear of the
     * highest other code 0x1070, which is 4208.
     */
    public static final int MSG_NAVI_VECTOR_EXPAND_MAP_UPDATE = 0x1201;
    public static final int MSG_NAVI_VECTOR_EXPAND_MAP_HIDE = 0x1202;

}

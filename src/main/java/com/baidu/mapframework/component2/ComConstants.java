package com.baidu.mapframework.component2;

import com.baidu.mapframework.AppConstants;

/**
 * 组件平台配置
 *
 * @see PreferenceKeys 首选项
 * @see DebugConstants Debug组件配置
 * @see UpdateConstants 组件更新配置
 * @see ComIds 固定组件ID
 * @see ComPaths 磁盘路径配置
 */
public interface ComConstants {

    /**
     * Every field here is implicitly public static final. All full component ids start with
     * ComIds.COM_ID_PREFIX, so ComHelper.normalizeComId returns them unchanged, except
     * STREETSCAPE_ID, which it maps to PANO_ID. BUSINESS_COM_IDS repeats values from ComIds, so
     * both must change together. The three ComPaths directory names are all "coms" and differ only
     * in the root each is resolved against.
     */
    int MAX_COMS = 10000;

    /** 业务组件ID列表 */
    String[] BUSINESS_COM_IDS = {"map.android.baidu.websdk", "map.android.baidu.cater", "map.android.baidu.hotel",
            "map.android.baidu.scenery", "map.android.baidu.movie"};

    /**
     * 首选项配置
     */
    interface PreferenceKeys {

        /** SharedPreferences名称 */
        String PREFERENCE_NAME = "com_platform_preference";

        /** 内置组件版本 */
        String BUILTIN_VERSION_KEY = "buildin_com_version";

        /** 内置组件包内容 */
        String BUILTIN_CONTENT_KEY = "buildin_com_content";
    }

    /**
     * DEBUG 组件配置
     */
    interface DebugConstants {

        /** debug组件id */
        String DEBUG_COM_ID = "map.android.baidu.debugcom";

        /** debug zip 包 sdcard路径 */
        String DEBUG_ZIP_DIR = "/sdcard/BaiduMap/debug";

        /** 解压路径 */
        String DEBUG_UNZIP_PATH = "/data/data/com.baidu.BaiduMap/files/debug-unzip";

        /** 是否默认开启 */
        boolean DEBUG_DEFAULT_FLAG = false;

        /** debug id 的key */
        String DEBUG_ID_KEY = "debug_id";

        /** 调试开关，等同于{@link AppConstants#DEBUG} */
        boolean DEBUG_ENABLED = AppConstants.DEBUG;
    }

    /**
     * Intent参数或key
     */
    interface UpdateConstants {

        /** 组件更新Action */
        String ACTION_DOWNLOAD = "com.baidu.mapframework.component2.DOWNLOAD";

        /** KEY，在intent中传递更新信息 */
        String EXTRA_DOWNLOAD = "com.baidu.mapframework.component2.EXTRA_DOWNLOAD";

        /** Key，后台更新 */
        String KEY_BACKGROUND_UPDATE = "background_update";

        /** Key，流量更新 */
        String KEY_FLOW_UPDATE = "flow_update";

        /** Key，更新的组件列表 */
        String KEY_UPDATE_COMS = "update_coms";

        // 组件网络更新配置
        /** 线上地址 */
        String UPDATE_INFO_URL = "http://client.map.example/imap/dl/s/UpdateInfo.php";

        /** 调试地址 */
        String DEBUG_UPDATE_INFO_URL = "http://203.0.113.39:8000/dl/public/s/UpdateInfo.php";
    }

    /**
     * 组件ID
     */
    interface ComIds {

        /** 组件前缀 */
        String COM_ID_PREFIX = "map.android.baidu.";

        /** 主地图 */
        String MAINMAP_ID = "map.android.baidu.mainmap";

        /** 主地图的旧组件ID，对应 {@link #MAINMAP_ID} */
        String MAIN_COMPONENT_ID = "com.component.android.main";

        /** mainmap短ID */
        String MAINMAP_SHORT = "mainmap";

        /** WebSDK */
        String WEBSDK_ID = "map.android.baidu.websdk";

        /** 门票 */
        String SCENERY_ID = "map.android.baidu.scenery";

        /** 租车 */
        String RENTCAR_ID = "map.android.baidu.rentcar";

        /** 外卖 */
        String TAKEOUT_ID = "map.android.baidu.takeout";

        /** 酒店 */
        String HOTEL_ID = "map.android.baidu.hotel";

        /** 美食 */
        String CATER_ID = "map.android.baidu.cater";

        /** 电影 */
        String MOVIE_ID = "map.android.baidu.movie";

        /** 全景 */
        String PANO_ID = "map.android.baidu.pano";

        /** 全景短ID */
        String STREETSCAPE_SHORT = "streetscape";

        /** 街景组件ID */
        String STREETSCAPE_ID = "map.android.baidu.streetscape";
    }

    /**
     * ComPlatform 所有路径
     */
    interface ComPaths {

        /** apk, zip 包根目录 */
        String COMS_DIR = "coms";

        /** coms缓存根目录 */
        String COMS_CACHE_DIR = "coms";

        /** 内置组件根目录，assets/coms */
        String COMS_BUILTIN_DIR = "coms";

        /** 在线下载的组件目录 */
        String REMOTE_COMS_DIR = "remote_coms";

        /** 内置组件配置Json */
        String COMS_CONFIG_FILE = "coms-config.json";

        /** apk 包文件名 */
        String COM_APK_FILE = "com.apk";

        /** 组件包根配置 */
        String CONFIG_FILE = "config.txt";
    }
}

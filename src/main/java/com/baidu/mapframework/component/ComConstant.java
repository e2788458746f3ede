/*
 * Holds the component SDK's shared string keys and identifiers, with nested groups for open-API
 * parameter names and shortcut resource ids, plus a switch for performance logging.
 */
package com.baidu.mapframework.component;

/**
 * comSDK 常量定义
 */
public class ComConstant {

    public static final String COM_ID = "com_id";

    public static final String COM_DISPATCH_TARGET = "target";

    public static final String COM_ID_MAIN = "map.android.baidu.mainmap";

    public static final String COM_CATEGORY_MAIN_MAP = "mainmap";

    public static final String COM_CATEGORY_RENTCAR = "rentcar";

    public static final String COM_CATEGROY_TRAFFIC_RADIO = "trafficradio";

    /**
     * These fields, like those in RESOURCES, are static but not final. Any code can reassign them
     * at run time, and readers get the current value rather than an inlined constant.
     */
    public static final class OPEN_API {
        public static String COM_NAME = "comName";

        public static String COM_VERSION = "comVersion";

        public static String COM_PARAM = "comParam";
    }

    public static final class RESOURCES {
        public static int TAXI_SHORTCUT_RESOURCE_ID = 2130839354;
        public static int RENTCAR_SHORTCUT_RESOURCE_ID = 2130839045;
        public static int UBER__SHORTCUT_RESOURCE_ID = 2130838127;
        public static int PINCHE_SHORTCUT_RESOURCE_ID = 2130838102;
    }

    // performance logs
    public static final boolean PERFORMANCE_LOG_ON = false;

    public static final String TAG_PERFORMANCE_LOG = "ComPerformance";

}

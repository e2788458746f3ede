package com.baidu.location.sdcard;

/**
 * Location message and result codes shared by the location parts.
 */
public interface LocationConstants {
    int MSG_SERVER_RESULT = 21;
    int MSG_FLOOR_RESULT = 28;
    int MSG_REFRESH = 41;
    int MSG_BEACON = 120;
    int MSG_SENSOR = 801;
}

package com.baidu.baidumaps.track.config.logging;

/** Sign-in state of the user as the footprint logs record it: the ordinal goes out as "login". */
public enum LoginStatus {
    NOT_LOGINED,
    LOGINED
}

/*
 * Reads the device id from the shared SysOSAPIv2 instance.
 */
package com.baidu.android.common.util;

import android.content.Context;

import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * 公共参数：设备号（与地图的设备号相同）
 */
public final class CommonParam {
    private CommonParam() {
    }

    public static String getCUID(Context context) {
        return SysOSAPIv2.getInstance().getCuid();
    }
}

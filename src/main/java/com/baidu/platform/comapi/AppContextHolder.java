package com.baidu.platform.comapi;

import android.content.Context;

/**
 * 应用 Context 的取用处：即 MapSdk.init 记下的应用
 */
public class AppContextHolder {
    public static Context getCachedContext() {
        return MapSdk.getAppContext();
    }
}

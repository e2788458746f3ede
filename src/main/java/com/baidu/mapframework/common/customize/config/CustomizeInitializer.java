/*
 * Startup entry point that loads the shared CustomizeConfig from the given context.
 */
package com.baidu.mapframework.common.customize.config;

import android.content.Context;

/**
 * 启动时读入定制配置
 */
public class CustomizeInitializer {
    public static void init(Context context) {
        CustomizeConfig.getInstance().load(context);
    }
}

/*
 * On exit, release shuts down the cloud control manager through its shared instance.
 */
package com.baidu.platform.comapi.service;

import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;

/**
 * 平台服务：退出时关掉云控
 */
public class ComapiService {
    public static void release() {
        CloudControlManager.getInstance().uninit();
    }
}

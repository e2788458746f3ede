/*
 * Owns the native cloud-control handle and the CloudControlHandler that receives its messages.
 * initialize obtains the handle from JNICloudControl.Init, then creates and registers one handler
 * bound to it, and uninitialize releases both. Every other method checks the handle first and
 * returns false or does nothing when it is 0.
 */
package com.baidu.platform.comapi.cloudcontrol;

import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.map.cloudcontrol.JNICloudControl;

/**
 * 与native cloudlet交互
 * 处理 初始化，解初始化，注册监听，解除监听
 */
class CloudControlNative {
    /**
     * Static, so 0 means uninitialized for all instances, and a second instance reuses a handle
     * that already exists.
     */
    private static int handle = 0;
    private CloudControlHandler handler;

    /**
     * 初始化Native Cloudlet
     *
     * @param bFirstStartup 是否初次启动
     * @return boolean 初始化是否成功
     */
    private boolean initNative(boolean bFirstStartup) {
        if (handle == 0) {
            String cfgPath = SysOSAPIv2.getInstance().getOutputDirPath();
            // Init always receives a path ending in '/'; for example, "/data/out" becomes
            // "/data/out/".
            if (!cfgPath.endsWith("/")) {
                cfgPath += "/";
            }
            handle = JNICloudControl.Init(cfgPath, bFirstStartup);
            if (handle == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 对云控制模块进行初始化
     *
     * @return boolean 初始化是否成功
     */
    public boolean initialize(boolean bFirstStartup) {
        initNative(bFirstStartup);

        // The null check keeps repeated initialize calls from creating and registering a second
        // handler.
        if (handle != 0 && handler == null) {
            handler = new CloudControlHandler();
            handler.setHandle(handle);
            handler.register();
        }
        return handle != 0;
    }

    void uninitialize() {
        if (handle != 0) {
            JNICloudControl.UnInit(handle);
            handle = 0;
            handler.unregister();
            handler = null;
        }
    }


    boolean registerListener(String command, CloudControlListener listener) {
        // The Java registry is tried first, so a command that is already taken fails before the
        // native call. Unregistering runs the native step first and then the registry.
        return handle != 0
                && handler.addListener(command, listener)
                && JNICloudControl.RegCloudControlListener(handle, command);
    }

    boolean unregisterListener(String command, CloudControlListener listener) {
        return handle != 0
                && JNICloudControl.UnRegCloudControlListener(handle, command)
                && handler.removeListener(command, listener);
    }

    void startup() {
        if (handle != 0) JNICloudControl.Startup(handle);
    }

    boolean hasCloudKey(String cloudKey) {
        return handle != 0 && JNICloudControl.IsExist(handle, cloudKey);
    }

    boolean removeCloudKey(String cloudKey) {
        return handle != 0 && JNICloudControl.Remove(handle, cloudKey);
    }

    boolean synchronizeData(String cloudKey, String cloudData) {
        return handle != 0 && JNICloudControl.SynCloudData(handle, cloudKey, cloudData);
    }
}

/*
 * Listener variant that receives cloud content as its raw string.
 */
package com.baidu.platform.comapi.cloudcontrol;

public interface CloudStringListener extends CloudControlListener {
    void onCloudControlResult(String type, String data);
}

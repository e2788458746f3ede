/*
 * Tells whether the trackback module of bike navigation is enabled, by reading the bikenavi cloud
 * config; the holder class creates the singleton on the first getInstance call.
 */
package com.baidu.baiduwalknavi.cloudcontrol;

public class BikeNaviCloudConfig {

    private static class InstanceHolder {
        static final BikeNaviCloudConfig instance = new BikeNaviCloudConfig();
    }
    public static BikeNaviCloudConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 历史轨迹
     * @return 历史轨迹控制
     */
    public boolean isTrackbackEnabled() {
        return BikeNaviCloudControl.getInstance().isModuleEnabled("trackback");
    }
}

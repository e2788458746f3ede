/*
 * Exposes the poistreet and trackback switches of walking navigation, each read from the walknavi
 * cloud config through WalkNaviCloudControl; the holder class creates the singleton lazily on the
 * first getInstance call.
 */
package com.baidu.baiduwalknavi.cloudcontrol;

public class WalkNaviCloudConfig {

    private static class InstanceHolder {
        static final WalkNaviCloudConfig instance = new WalkNaviCloudConfig();
    }
    public static WalkNaviCloudConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 导航状态下点搜相关配置
     * @return 导航状态下点搜控制
     */
    public boolean isPoiStreetEnabled() {
        return WalkNaviCloudControl.getInstance().isModuleEnabled("poistreet");
    }

    /**
     * 历史轨迹
     * @return 历史轨迹控制
     */
    public boolean isTrackbackEnabled() {
        return WalkNaviCloudControl.getInstance().isModuleEnabled("trackback");
    }
}

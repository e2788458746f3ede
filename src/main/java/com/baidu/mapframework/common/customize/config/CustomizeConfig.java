/*
 * Holds customization switches read from packaged feature flags into one shared instance.
 */
package com.baidu.mapframework.common.customize.config;

import android.content.Context;

/**
 * 定制版本的配置：从打包的资源开关（FeatureFlags）读入
 */
public class CustomizeConfig {
    private static final CustomizeConfig INSTANCE = new CustomizeConfig();

    private boolean loaded;
    /**
     * Upgrades count as allowed until load runs.
     */
    private boolean upgradeEnabled = true;

    public static CustomizeConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void load(Context context) {
        // Calling load again re-reads the flag; synchronized methods keep both fields consistent
        // for readers on other threads.
        upgradeEnabled = FeatureFlags.isUpdateEnabled(context);
        loaded = true;
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    /** 是否允许静默升级 */
    public synchronized boolean isUpgradeEnabled() {
        return upgradeEnabled;
    }
}

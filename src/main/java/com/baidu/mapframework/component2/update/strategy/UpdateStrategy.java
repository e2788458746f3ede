package com.baidu.mapframework.component2.update.strategy;

import com.baidu.mapframework.component2.update.RemotePackageInfo;

/**
 * Decides which remote component packages to download.
 */
public interface UpdateStrategy {

    boolean needsUpdate(RemotePackageInfo pkg);

    /**
     * Re-reads what is installed, after downloads changed it.
     */
    void reload();
}

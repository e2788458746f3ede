/*
 * Describes one storage root and builds the map's data and cache directories under it, creating
 * each directory when its path is asked for. getPrimaryCachePath builds on getDataPath, so asking
 * for the cache path also creates the data directory.
 */
package com.baidu.mapframework.common.util;

import java.io.File;

/**
 * 一块存储：根目录，以及其下的数据与缓存目录
 */
public class StorageInformation {
    private final String rootPath;
    private final boolean external;

    public StorageInformation(String rootPath, boolean external) {
        this.rootPath = rootPath;
        this.external = external;
    }

    public String getRootPath() {
        return rootPath;
    }

    public boolean isExternal() {
        return external;
    }

    public String getDataPath() {
        return ensure(rootPath + File.separator + "BaiduMap");
    }

    public String getPrimaryCachePath() {
        return ensure(getDataPath() + File.separator + "cache");
    }

    /**
     * Creates any missing directories with mkdirs and returns the same path whether or not it
     * existed before.
     */
    private static String ensure(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}

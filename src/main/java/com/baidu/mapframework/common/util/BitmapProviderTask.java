/*
 * Builds an image path under the current storage's primary cache directory, or under the app cache
 * directory when no storage is set.
 */
package com.baidu.mapframework.common.util;

import com.baidu.platform.comapi.MapSdk;

import java.io.File;

/**
 * 分享等用到的图片存在缓存目录里：由图片名得到完整路径
 */
public class BitmapProviderTask {
    public static String getFullPathImageName(String imageName) {
        StorageInformation storage = StorageSettings.getInstance().getCurrentStorage();
        String dir = storage != null ? storage.getPrimaryCachePath()
                : MapSdk.getAppContext().getCacheDir().getAbsolutePath();
        return dir + File.separator + imageName;
    }
}

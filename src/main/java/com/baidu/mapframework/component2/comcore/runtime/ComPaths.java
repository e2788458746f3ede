/*
 * Derives the on-disk locations a component runtime needs and restores its files before loading.
 * ComRuntime.prepare calls prepareFiles first, then passes buildDexOptPath and buildLibPath to
 * DexLoader, so the unzip directory must be in place before the library path is used.
 */
package com.baidu.mapframework.component2.comcore.runtime;

import android.text.TextUtils;

import com.baidu.mapframework.component2.comcore.runtime.exception.ZipBrokenException;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.comcore.provider.ComProviderHelper;
import com.baidu.mapframework.component2.storage.AssetProxy;
import com.baidu.mapframework.component2.storage.ComFileUtil;
import com.baidu.mapframework.component2.storage.Md5;
import com.baidu.mapframework.component2.storage.ZipUtils;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.IOException;

public class ComPaths {

    private static final String TAG = ComPaths.class.getName();

    /**
     * The optimized-dex directory is the app cache dir plus id and version, e.g. id "a" and
     * version 5 give <cache>/a/5; DexLoader deletes and recreates it on each load.
     */
    public static String buildDexOptPath(ComInfo info) {
        LogUtil2.debug(TAG, "buildDexOptPath " + info);
        return MapSdk.getAppContext().getCacheDir().getAbsolutePath()
                + File.separator + info.id + File.separator + info.version;
    }

    public static String buildLibPath(ComInfo info) {
        LogUtil2.debug(TAG, "buildLibPath " + info.getLibPath());
        // Returns null when the component declares no library path, which DexClassLoader takes as
        // no native search path; otherwise only the armeabi subdirectory is searched.
        if (!TextUtils.isEmpty(info.getLibPath())) {
            return info.unzipPath + File.separator + info.getLibPath() + File.separator + "armeabi";
        }
        return null;
    }

    // apk 校验不通过时重新解压组件 zip，zip 也校验不通过时先重新生成 zip
    public static void prepareFiles(ComInfo info) throws IOException, ZipBrokenException {
        // Files are rebuilt only on an apk checksum mismatch; a matching apk returns without
        // touching anything.
        if (!Md5.isFileMatchMd5(info.getApkPath(), info.apkMD5)) {
            ComFileUtil.delete(new File(info.unzipPath));
            if (!Md5.isFileMatchMd5(info.zipPath, info.zipMD5)) {
                ComFileUtil.delete(new File(info.zipPath));
                try {
                    AssetProxy.createProxyFile(ComProviderHelper.buildAssetComPath(info.id, info.version));
                } catch (IOException e) {
                    throw new ZipBrokenException("the zip is broken", e);
                }
            }
            ZipUtils.unzip(new File(info.zipPath), info.unzipPath);
        }
    }
}

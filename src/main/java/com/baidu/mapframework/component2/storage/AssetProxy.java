/*
 * Copies bundled assets into a directory under the app files dir so they exist as real files, and
 * lists or reads assets by path. createProxyFile keeps an existing copy whose MD5 matches the
 * asset and rewrites it otherwise.
 */
package com.baidu.mapframework.component2.storage;

import android.text.TextUtils;

import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class AssetProxy {
    private static final String TAG = AssetProxy.class.getName();
    /**
     * Ends with a separator, so an asset path is appended directly: "a/b.dex" becomes proxyDir +
     * "a/b.dex".
     */
    private static final String proxyDir = MapSdk.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "assert_proxy_dir" + File.separator;

    /**
     * Returns each entry as dir + separator + name; an empty dir throws IOException instead of
     * listing the asset root.
     */
    public static LinkedList<String> listAssets(String dir) throws IOException {
        if (TextUtils.isEmpty(dir)) {
            LogUtil2.error(TAG, "getFilePaths path is null", new Throwable());
            throw new IOException();
        }

        LinkedList<String> ret = new LinkedList<>();
        String[] list = MapSdk.getAppContext().getAssets().list(dir);
        for (String name : list) {
            ret.add(dir + File.separator + name);
        }
        LogUtil2.debug(TAG, "getFilePaths " + dir + " " + ret);
        return ret;
    }

    public static File createProxyFile(String assertPath) throws IOException {
        if (TextUtils.isEmpty(assertPath)) {
            LogUtil2.error(TAG, "createProxyFile path is null", new Throwable());
            throw new IOException();
        }
        LogUtil2.debug(TAG, "createProxyFile : " + assertPath);

        File proxyFile = new File(proxyDir + assertPath);
        InputStream open = MapSdk.getAppContext().getAssets().open(assertPath);
        if (proxyFile.exists()) {
            try {
                String md5Assert = Md5.md5Bytes(ComFileUtil.readBytes(open));
                String md5Proxy = Md5.md5Bytes(ComFileUtil.readBytes(new FileInputStream(proxyFile)));
                if (TextUtils.equals(md5Assert, md5Proxy)) {
                    return proxyFile;
                }

                // A mismatched copy is deleted and rewritten below; if hashing fails, the existing
                // file is simply overwritten.
                proxyFile.delete();
            } catch (IOException io) {
                LogUtil2.error(TAG, "createProxyFile md5 failed", io);
            }
            // readBytes consumed the first stream, so the asset must be reopened before it can be
            // written.
            ComFileUtil.closeQuietly(open);
            open = MapSdk.getAppContext().getAssets().open(assertPath);

        }
        try {
            ComFileUtil.writeToFile(proxyFile, open);
        } finally {
            ComFileUtil.closeQuietly(open);
        }
        return proxyFile;
    }

    public static byte[] readAsset(String assertPath) throws IOException {
        InputStream open = MapSdk.getAppContext().getAssets().open(assertPath);
        // Reads the whole asset into one in-memory array.
        return ComFileUtil.readBytes(open);
    }

    public static String getProxyDir() {
        return proxyDir;
    }
}

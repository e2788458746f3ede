package com.baidu.mapframework.component2.comcore.provider;

import android.text.TextUtils;

import com.baidu.mapframework.component2.comcore.provider.exception.ComCreateException;
import com.baidu.mapframework.component2.storage.ComFileUtil;
import com.baidu.mapframework.component2.storage.Md5;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Descriptor of one component package: what it is (id, version, entity class, package name, the
 * platform and Android versions it needs), where its files are (zip, unzip folder, apk, native
 * libraries, web template) and their checksums. A package zip holds the descriptor as config.txt
 * and the code as com.apk. Its string form "id_version_createTime" is the component's token.
 */
public class ComInfo {

    private static final String CONFIG_FILE = "config.txt";
    private static final String APK_FILE = "com.apk";

    public final String id;
    public final String version;
    public final String entityClass;
    public final String packageName;
    public final String minPsv;
    public final int minAndroidVersion;
    public final String apkMD5;
    public final String zipMD5;
    public final String zipPath;
    public final String unzipPath;
    public final long createTime;

    private final String libPath;
    private final String webTemplatePath;
    private final JSONObject json;

    public ComInfo(JSONObject json) {
        this.json = json;
        id = json.optString("id", null);
        version = json.optString("version", null);
        entityClass = json.optString("entityClass", null);
        packageName = json.optString("packageName", null);
        minPsv = json.optString("minPsv", null);
        minAndroidVersion = json.optInt("minAndroidVersion", 0);
        apkMD5 = json.optString("apkMD5", null);
        zipMD5 = json.optString("zipMD5", null);
        zipPath = json.optString("zipPath", null);
        unzipPath = json.optString("unzipPath", null);
        createTime = json.optLong("createTime", 0);
        libPath = json.optString("libPath", null);
        webTemplatePath = json.optString("webTemplatePath", null);
    }

    /**
     * Reads the descriptor from a package zip, with the zip's MD5 that loading checks it by; the
     * zip stays where it is and unpacks into a folder of its own.
     */
    public ComInfo(File comZipFile) throws ComCreateException {
        this(readDescriptor(comZipFile));
    }

    private static JSONObject readDescriptor(File comZipFile) throws ComCreateException {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(comZipFile);
            ZipEntry entry = zipFile.getEntry(CONFIG_FILE);
            if (entry == null) {
                throw new ComCreateException("no " + CONFIG_FILE + " in " + comZipFile, null);
            }
            InputStream in = zipFile.getInputStream(entry);
            String text = ComProviderHelper.decodeJsonBytes(ComFileUtil.readBytes(in));
            JSONObject json = new JSONObject(text);
            long createTime = System.currentTimeMillis();
            json.put("createTime", createTime);
            json.put("zipPath", comZipFile.getAbsolutePath());
            json.put("zipMD5", Md5.md5Bytes(ComFileUtil.readBytes(comZipFile)));
            json.put("unzipPath", ComProviderHelper.buildUnzipPath(json.optString("id"),
                    json.optString("version"), createTime));
            return json;
        } catch (IOException e) {
            throw new ComCreateException("read " + comZipFile + " failed", e);
        } catch (JSONException e) {
            throw new ComCreateException("bad descriptor in " + comZipFile, e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    public String getApkPath() {
        return unzipPath + File.separator + APK_FILE;
    }

    /**
     * The native library folder inside the unzip folder, or null.
     */
    public String getLibPath() {
        return TextUtils.isEmpty(libPath) ? null : libPath;
    }

    /**
     * The web template folder inside the unzip folder, or null.
     */
    public String getWebTemplatePath() {
        return TextUtils.isEmpty(webTemplatePath) ? null : webTemplatePath;
    }

    /**
     * The descriptor as stored in the components table.
     */
    public String toJson() {
        return json.toString();
    }

    @Override
    public String toString() {
        return id + "_" + version + "_" + createTime;
    }
}

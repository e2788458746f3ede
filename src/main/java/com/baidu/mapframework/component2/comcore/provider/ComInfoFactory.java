/*
 * Builds ComInfo objects from a component zip file, a JSON string or a JSON object, and accepts
 * only those the running platform can host. Each factory method constructs the ComInfo first and
 * then passes it through isSupported, so a malformed JSON source raises ComCreateException while a
 * well-formed but incompatible one raises ComUnsupportedException. The JSON-object path also
 * writes a creation time and derived zip and unzip paths into the caller's object before parsing
 * it.
 */
package com.baidu.mapframework.component2.comcore.provider;

import android.text.TextUtils;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.component2.comcore.provider.exception.ComCreateException;
import com.baidu.mapframework.component2.comcore.provider.exception.ComUnsupportedException;
import com.baidu.mapframework.component2.storage.AssetProxy;
import com.baidu.mapframework.component2.storage.ComVersions;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ComInfoFactory {

    private static final String TAG = ComInfoFactory.class.getName();

    public static ComInfo createFromFile(File comZipFile) throws ComCreateException, ComUnsupportedException {
        ComInfo comInfo = new ComInfo(comZipFile);
        if (isSupported(comInfo)) {
            return comInfo;
        }
        throw new ComUnsupportedException("ComUnsupported " + comInfo);
    }

    public static ComInfo createFromJson(String json) throws ComCreateException, ComUnsupportedException{
        ComInfo comInfo = null;
        try {
            comInfo = new ComInfo(new JSONObject(json));
        } catch (JSONException e) {
            throw  new ComCreateException("json create error", e);
        }
        if (isSupported(comInfo)) {
            return comInfo;
        }
        throw new ComUnsupportedException("ComUnsupported " + comInfo);
    }

    public static ComInfo createFromJsonObject(JSONObject json) throws ComCreateException, ComUnsupportedException {
        ComInfo comInfo = null;
        try {
            // getString throws JSONException when "id" or "version" is absent, so a missing key
            // surfaces as ComCreateException rather than an unsupported component.
            String comId = json.getString("id");
            String version = json.getString("version");

            // manual add plugin com path to the json object
            long createTime = System.currentTimeMillis();
            // These puts change the caller's JSONObject in place, so the added keys stay visible
            // to the caller afterwards.
            json.put("createTime", createTime);
            json.put("zipPath", AssetProxy.getProxyDir() + File.separator
                    + ComProviderHelper.buildAssetComPath(comId, version));
            json.put("unzipPath", ComProviderHelper.buildUnzipPath(comId, version, createTime));

            comInfo = new ComInfo(json);
        } catch (JSONException e) {
            throw  new ComCreateException("json create error", e);
        }
        if (isSupported(comInfo)) {
            return comInfo;
        }
        throw new ComUnsupportedException("ComUnsupported " + comInfo);
    }

    private static boolean isSupported(ComInfo comInfo) {
        // A component missing its id, entry class or version is rejected before any version checks
        // run.
        if (TextUtils.isEmpty(comInfo.id) || TextUtils.isEmpty(comInfo.entityClass)
                || TextUtils.isEmpty(comInfo.version)) {
            return false;
        }

        String platformVersion = ComAPIManager.getComAPIManager().getSystemAPI().getComPlatformVersion();
        String minPsv = comInfo.minPsv;
        // The platform-version check is skipped when either side is empty, so a component without
        // minPsv passes this step.
        if(!TextUtils.isEmpty(minPsv) && !TextUtils.isEmpty(platformVersion)) {
            // A positive compare result means the component's minimum platform version is above
            // the running one, so it is rejected.
            if (ComVersions.compare(minPsv, platformVersion) > 0) {
                return false;
            }
        }
        // For example, minAndroidVersion 21 on a device with SDK_INT 19 returns false, and 21 or
        // higher returns true.
        if (android.os.Build.VERSION.SDK_INT >= comInfo.minAndroidVersion) {
            return true;
        }
        return false;
    }

}

/*
 * Parses a JSON update description into public fields and sets valid to true only when every key
 * was read and passed a completeness check. The constructor first resets every field, then parses
 * only if the input is non-empty. Empty input and parse failures each leave valid false and write
 * a log line. After a failure, fields read before the failing key keep their parsed values, so
 * callers should test valid before reading any field.
 */
package com.baidu.platform.comapi.appsearch;

import android.text.TextUtils;

import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSearchUpdateInfo {

    public int versionCode;                 // 版本号
    public String downloadUrl;              // 下载链接
    public String signMd5;                  // 签名md5
    public String versionName;              // 版本名称
    public String icon;                     // app图标
    public String updateTime;               // 更新时间
    public String size;                     // 文件大小
    public String patch;                    // 增量包地址
    public long patchSize;                  // 增量包大小
    public boolean valid;                   // 该类是否有效可用

    public AppSearchUpdateInfo(String jsonData) {
        versionCode = 0;
        downloadUrl = null;
        signMd5 = null;
        versionName = null;
        icon = null;
        updateTime = null;
        size = null;
        patch = null;
        patchSize = 0;
        valid = false;
        if (TextUtils.isEmpty(jsonData)) {
            valid = false;
            LogUtil2.log("UpdateInfoByAppSearch", "jsonStr is empty.");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                // org.json getInt, getString and getLong throw JSONException when a key is absent
                // or cannot be converted, so one missing key sends control to the catch block
                // below.
                versionCode = jsonObject.getInt("versioncode");
                downloadUrl = jsonObject.getString("download_url");
                signMd5 = jsonObject.getString("signmd5");
                versionName = jsonObject.getString("versionname");
                icon = jsonObject.getString("icon");
                updateTime = jsonObject.getString("updatetime");
                size = jsonObject.getString("size");
                patch = jsonObject.getString("patch");
                patchSize = jsonObject.getLong("patch_size");
                /**
                 * 校验一下版本，有些参数没返回表明获取的信息不完整不可用
                 */
                if (!(versionCode > 0)
                        || TextUtils.isEmpty(downloadUrl)
                        || TextUtils.isEmpty(signMd5)
                        || TextUtils.isEmpty(versionName)
                        || TextUtils.isEmpty(icon)
                        || TextUtils.isEmpty(updateTime)
                        || TextUtils.isEmpty(size)
                        || TextUtils.isEmpty(patch)
                        || !(patchSize > 0)) {
                    // Reached when the JSON parsed but a string is empty or a number is not
                    // positive; for example, patch_size 0 with every other field present still
                    // gives valid false.
                    valid = false;
                    LogUtil2.log("UpdateInfoByAppSearch", "No update info from appsearch due to some params missing");
                } else {
                    valid = true;
                }
            } catch (JSONException e) {
                // Fields assigned before the exception keep their values; only valid marks the
                // object unusable.
                valid = false;
                LogUtil2.log("UpdateInfoByAppSearch", e.getMessage());
            }
        }
    }
}

/*
 * Reports a patch identifier to analytics under the "map" module, prefixed with the host app's
 * version name. commit builds a one-field JSON payload and passes it, paired with the module name,
 * to the AnalyticsLogger given at construction. getVersionName supplies the prefix from the
 * package manager.
 */
package com.baidu.mapframework.common.patchupload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import com.baidu.mapframework.common.analytics.AnalyticsLogger;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补丁实时统计接口
 */

public class PatchCommitter {

    private static final String TAG = PatchCommitter.class.getName();
    private static final String MODULE_NAME = "map";
    
    private Context context;

    private AnalyticsLogger uploader;

    public PatchCommitter(Context context, AnalyticsLogger uploader) {
        this.uploader = uploader;
        this.context = context;
    }

    /**
     * Same as the two-argument form, with no completion callback.
     */
    public void commit(String patch) {
        commit(patch, null);
    }

    public void commit(String patch, AnalyticsLogger.CommitCallback commitFinish) {
        try {
            JSONObject item = new JSONObject();
            // With version name 10.2.0 and patch "p3", the payload is {"patch":"10.2.0-p3"}.
            item.put("patch", getVersionName()  + "-" + patch);
            uploader.upload(Collections.singletonList(new Pair<String, String>(MODULE_NAME, item.toString())),
                    commitFinish);
        } catch (JSONException e) {
            LogUtil2.error(TAG, "commit", e);
        }
    }
    
    /**
     * The package name comes from MapSdk's app context, but the PackageManager comes from the
     * constructor's context. Any exception, such as a missing package, leaves the "1.0.0"
     * fallback.
     */
    private String getVersionName() {
        String version = "1.0.0";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(MapSdk.getAppContext().getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            LogUtil2.warn(TAG, "", e);
        }
        return version;
    }
}

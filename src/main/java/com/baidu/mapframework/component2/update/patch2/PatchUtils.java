/*
 * Shared helpers for the patch code. They build per-patch file locations from the patch MD5 and
 * match a patch to the installed component by id and exact version. They report patches and
 * components through the upload clients. They also keep a timestamp and CRC of the installed APK
 * in shared preferences: saveAppStamp records them, and hasAppChanged compares the live values
 * with the saved ones to detect a changed APK.
 */
package com.baidu.mapframework.component2.update.patch2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.mapframework.common.analytics.AnalyticsLogger;
import com.baidu.mapframework.common.patchupload.PatchCommitter;
import com.baidu.mapframework.common.patchupload.PatchRecordUploader;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;

public class PatchUtils {
    /**
     * A patch whose comId equals this id targets the app itself rather than a component.
     */
    public static final String mainAppId = "map.android.baidu.mainmap";

    /**
     * Name of the preferences file and the keys that hold the saved APK stamp.
     */
    private interface PrefKeys {
        String prefsName = "patch.update.prefs";
        String timestampKey = "timestamp";
        String crcKey = "crc";
    }

    public interface DirNames {
        String patchDirName = "patch2";
        String fileDirName = "file";
        String workDirName = "work";
    }

    public interface DexNames {
        String dexExtension = ".dex";
        String zipExtension = ".zip";
        String patchExtension = ".patch";
        String classesName = "classes";
        String classesDir = "classes";
    }

    public interface BroadcastKeys {
        String patchAction = "com.baidu.map.action.PATCH";
        String patchesExtraKey = "patches";
    }

    public static final long defaultTimeoutMs = 3000L;
    private static final String logTag = PatchUtils.class.getName();

    public static boolean isAppPatch(PatchInfo info) {
        return TextUtils.equals(info.comId, mainAppId);
    }

    /**
     * Example: patchMd5 "abc" gives filesDir/patch2/abc/file. Keying by MD5 keeps different
     * patches apart and lets the same patch reuse its files across runs.
     */
    public static File getPatchDownloadFile(Context context, PatchInfo info) {
        return new File(context.getFilesDir(), PatchUtils.DirNames.patchDirName
                + File.separator + info.patchMd5 + File.separator + PatchUtils.DirNames.fileDirName);
    }

    /**
     * Sibling of the download file, filesDir/patch2/<md5>/work, where the patched dex output is
     * written.
     */
    public static File getPatchWorkDir(Context context, PatchInfo info) {
        return new File(context.getFilesDir(), PatchUtils.DirNames.patchDirName
                + File.separator + info.patchMd5 + File.separator + PatchUtils.DirNames.workDirName);
    }

    /**
     * Returns null both when the component is not installed and when its version differs from
     * info.version; callers cannot tell the two apart.
     */
    public static ComInfo findMatchingComInfo(ComManager platform, PatchInfo info) {
        ComInfo comInfo = platform.queryCom(info.comId);

        if (comInfo != null && !TextUtils.equals(comInfo.version, info.version)) {
            comInfo = null;
        }

        return comInfo;
    }

    /**
     * Sends the installed component's id and version with an empty patch hash; does nothing when
     * the component is missing.
     */
    public static void reportComponent(ComManager platform, String comId) {
        ComInfo comInfo = platform.queryCom(comId);
        if (comInfo == null) {
            return;
        }
        PatchRecordUploader client = new PatchRecordUploader(ComInitiator.getInstance().getLogger());
        client.uploadComPatch(comInfo.id, comInfo.version, "");
    }

    /**
     * Passes an empty patch hash and the caller's callback to PatchCommitter.commit.
     */
    public static void startAppUpdateCheck(Context context, AnalyticsLogger.Callback callback) {
        new PatchCommitter(context,
                ComInitiator.getInstance().getLogger()).commit("", callback);
    }

    /**
     * App patches are committed by their MD5; component patches are uploaded with id, version and
     * MD5.
     */
    public static void reportPatch(Context context, PatchInfo patch) {
        if (PatchUtils.isAppPatch(patch)) {
            PatchCommitter client = new PatchCommitter(context,
                    ComInitiator.getInstance().getLogger());
            client.commit(patch.patchMd5);
        } else {
            PatchRecordUploader client = new PatchRecordUploader(ComInitiator.getInstance().getLogger());
            client.uploadComPatch(patch.comId, patch.version, patch.patchMd5);
        }

    }

    public static boolean hasAppChanged(Context context) {
        // Starts true, so any exception while reading the APK or its stamp counts as a change.
        boolean hasChanged = true;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            File sourceApk = new File(applicationInfo.sourceDir);
            long currentTimestamp = android.support.multidex.FileStamp.getTimestamp(sourceApk);
            long currentCrc = android.support.multidex.FileStamp.getCrc(sourceApk);

            SharedPreferences prefs = getPrefs(context);
            // Missing entries read as -1 and are compared against the live values.
            long timestamp = prefs.getLong(PrefKeys.timestampKey, -1);
            long crc = prefs.getLong(PrefKeys.crcKey, -1);
            if (timestamp != currentTimestamp || crc != currentCrc) {
                hasChanged = true;
            } else {
                hasChanged = false;
            }
        } catch (Exception e) {

        }
        return hasChanged;
    }

    public static void saveAppStamp(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            File sourceApk = new File(applicationInfo.sourceDir);
            long currentTimestamp = android.support.multidex.FileStamp.getTimestamp(sourceApk);
            long currentCrc = android.support.multidex.FileStamp.getCrc(sourceApk);

            SharedPreferences prefs = getPrefs(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong(PatchUtils.PrefKeys.timestampKey, currentTimestamp);
            edit.putLong(PatchUtils.PrefKeys.crcKey, currentCrc);
            // apply() writes asynchronously; if reading the stamp throws, the saved values stay as
            // they were.
            edit.apply();
        } catch (Exception e) {

        }
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            // Looks up the package name of MapSdk's app context rather than the passed context,
            // and falls back to "1.0.0" on any exception.
            PackageInfo info = manager.getPackageInfo(MapSdk.getAppContext().getPackageName(), 0);
            versionName = info.versionName;

        } catch (Exception e) {
            LogUtil2.e(logTag, "", e);
            versionName = "1.0.0";
        }
        return versionName;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PrefKeys.prefsName,
                Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
    }
}

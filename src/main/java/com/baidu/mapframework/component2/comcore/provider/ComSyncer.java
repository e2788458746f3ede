/*
 * Reconciles the component records stored in the database with the built-in components shipped as
 * assets, and returns the surviving records together with the ComInfo objects built from them.
 * sync() runs one write-mode DatabaseAction that loads all records and works out the built-in
 * list. It repairs built-in records when they disagree with that list, keeps only the newest
 * normal record per component id, and parses each record into a ComInfo. The record lists, info
 * list, database handle and reset list are instance fields rebuilt on every call and shared by the
 * private steps, so those steps only make sense in that order inside sync(). The merged asset
 * config is loaded once and kept for the life of the object.
 */
package com.baidu.mapframework.component2.comcore.provider;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.baidumaps.common.crash.CrashReporter;
import com.baidu.mapframework.component2.comcore.provider.record.ComRecord;
import com.baidu.mapframework.component2.comcore.provider.exception.ComCreateException;
import com.baidu.mapframework.component2.comcore.provider.exception.ComSyncException;
import com.baidu.mapframework.component2.comcore.provider.exception.ComUnsupportedException;
import com.baidu.mapframework.component2.storage.AssetProxy;
import com.baidu.mapframework.component2.storage.ComLog;
import com.baidu.mapframework.component2.storage.ComVersions;
import com.baidu.mapframework.component2.storage.DatabaseAction;
import com.baidu.mapframework.component2.storage.DatabaseAction.DatabaseWork;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一管理组件的同步操作
 */
public class ComSyncer {
    private static final String TAG = ComSyncer.class.getName();

    /**
     * Assigned only inside the DatabaseAction callback in sync(); the private steps that use it
     * are valid only while that work is running.
     */
    private SQLiteDatabase database; // 数据库连接
    private LinkedList<ComRecord> records; // 所有数据库中的组件记录
    private LinkedList<ComRecord> resetRecords; // 重置组件记录
    private LinkedList<ComInfo> comInfos; // 所有组件信息
    /**
     * Sorted in place by isNeedRepair, so repairComs walks it in sorted order.
     */
    private LinkedList<String> buildInNames; // 内置组件名称
    /**
     * Filled lazily by loadConfig and never reset by sync(), so later syncs reuse the first config
     * that parsed successfully.
     */
    private JSONObject configJson; // 内置组件合并后的配置文件

    /**
     * 同步并获取组件记录和组件信息列表
     *
     * @return 组件记录和组件列表
     */
    public synchronized Pair<LinkedList<ComRecord>, LinkedList<ComInfo>> sync() {
        LogUtil2.log(TAG, "sync");
        // Fresh lists on every call, so a Pair returned by an earlier sync is not altered by a
        // later one.
        comInfos = new LinkedList<>();
        records = new LinkedList<>();
        buildInNames = new LinkedList<>();
        resetRecords = new LinkedList<>();
        try {
            DatabaseAction.execute(new DatabaseWork() {
                @Override
                public void run(SQLiteDatabase dbase) throws IOException {
                    // Kept in the field so repairComs and resetCom issue their statements through
                    // this same connection.
                    database = dbase;
                    records.addAll(ComProviderHelper.selectAllRecords(database));
                    buildInNames.addAll(getBuildInComs());
                    // Repair must run before cleanRecords and fillComs: resetCom removes the
                    // affected records from the list and queues their replacements in
                    // resetRecords, which fillComs appends only at the end.
                    if (isNeedRepair()) {
                        repairComs();
                    }
                    cleanRecords();
                    fillComs();
                }
            }, DatabaseAction.AccessMode.WRITE);
        } catch (ComSyncException e) {
            // Failures are only logged; the Pair still carries whatever the lists held when the
            // work stopped, possibly nothing.
            ComLog.logWarning("ComSyncer sync", e.getMessage());
        }

        return new Pair<>(records, comInfos);
    }

    /**
     * 获取内置组件镜像列表
     *
     * @return 内置组件名称列表
     */
    private List<String> getBuildInComs() throws IOException {
        LogUtil2.log(TAG, "getBuildInComs");
        // The built-in list is cached in preferences together with the built-in version it was
        // computed for.
        Preferences pref = Preferences.build(MapSdk.getAppContext(), "com_platform_preference");
        String version = pref.getString("buildin_com_version", "0.0.0");
        String names = pref.getString("buildin_com_content", "");
        Pair<Integer, String> buildInVersion = ComVersions.getBuildInVersion();

        List<String> buidInList;
        // Recomputed when nothing is cached or the cached version differs; for example a cached
        // 1.2.0 against a built-in 1.3.0 compares nonzero and triggers a fresh scan of the config
        // or assets.
        if (TextUtils.isEmpty(names)
                || ComVersions.compare(version, buildInVersion.second) != 0) {
            LogUtil2.log(TAG, "getBuildInComs update build in " + version + " " + names);
            buidInList = getBuildInComPaths();
            StringBuilder sb = new StringBuilder();
            for (String buildin : buidInList) {
                sb.append(buildin).append(",");
            }
            names = sb.toString();
            // Drops the trailing comma: paths a and b give a,b, and then a,b; an empty list stays
            // an empty string.
            names = names.isEmpty() ? names : names.substring(0, names.length() - 1);
            pref.putString("buildin_com_content", names);
            pref.putString("buildin_com_version", buildInVersion.second);
        } else {
            // Cached case: the string is split back on commas into a fixed-size list, which sync()
            // copies into buildInNames.
            buidInList = Arrays.asList(names.split(","));
        }

        return buidInList;
    }

    /**
     * 备份记录与内置组件文件是否不匹配
     *
     * @return 是否需要复原
     */
    private boolean isNeedRepair() {
        LogUtil2.log(TAG, "isNeedRepair");
        // Collects the asset path of every build_in record, one entry per record, so duplicates
        // are kept.
        LinkedList<String> backupNames = new LinkedList<>();
        for (ComRecord record : records) {
            if (TextUtils.equals(record.type, "build_in")) {
                backupNames.add(ComProviderHelper.buildAssetComPath(record.comId, record.version));
            }
        }
        // Both sides are sorted so the comparison ignores order but still counts duplicates; two
        // build_in records for the same component and version make the lists differ and trigger a
        // repair.
        Collections.sort(backupNames);
        Collections.sort(buildInNames);
        return !backupNames.equals(buildInNames);

    }

    /**
     * 复原备份内容
     */
    private void repairComs() {
        LogUtil2.log(TAG, "repairComs");
        // All deletes and inserts made by resetCom share one transaction, committed only if the
        // loop finishes.
        database.beginTransaction();
        try {
            for (String buildIn : buildInNames) {
                // Each built-in path is split into its component id and version parts.
                String[] comParts = ComProviderHelper.extractComParts(buildIn);
                Pair<String, String> comIdVersion = new Pair<>(comParts[0], comParts[1]);
                LinkedList<ComRecord> buildInRecords = ComProviderHelper.filterRecords(records, null,
                        comIdVersion.first, comIdVersion.second, "build_in");
                // Zero matching build_in records (missing) and more than one (duplicates) both
                // cause that component to be reset.
                if (buildInRecords.size() != 1) {
                    resetCom(comIdVersion);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 重置指定组件信息
     *
     * @param comIdVersion 组件 id 和版本
     */
    private void resetCom(Pair<String, String> comIdVersion) {
        LogUtil2.log(TAG, "resetCom " + comIdVersion.first + " " + comIdVersion.second);
        try {
            // Removes the filtered records from the in-memory list so it matches the delete below,
            // which drops every row with this com_id whatever its version or type.
            LinkedList<ComRecord> filtedRecords = ComProviderHelper.filterRecords(records, null,
                    comIdVersion.first, null, null);
            records.removeAll(filtedRecords);

            String where = "com_id=?";
            database.delete("components", where,
                    new String[]{comIdVersion.first});

            // The ComInfo is added to comInfos right here, which is why its record is held in
            // resetRecords and appended only after fillComs, so it is not parsed a second time.
            ComInfo comInfo = getBuildInCom(comIdVersion.first, comIdVersion.second);
            comInfos.add(comInfo);

            ComRecord record = new ComRecord();
            // The new record's id is the value returned by the insert.
            record.id = String.valueOf(ComProviderHelper.insertComInfo(database, comInfo,
                    "build_in"));
            record.comId = comInfo.id;
            record.version = comInfo.version;
            record.detail = comInfo.toJson();
            record.type = "build_in";
            resetRecords.add(record);

        } catch (ComUnsupportedException e) {
            LogUtil2.logError(TAG, "resetCom ComUnsupported " + e.getMessage(), e);
        } catch (ComCreateException e) {
            LogUtil2.logError(TAG, "resetCom ComCreate " + e.getMessage(), e);
        } catch (Exception e) {
            CrashReporter.logException(e);
            LogUtil2.logError(TAG, "resetCom exception", e);
        }
    }

    /**
     * 清理无效记录（普通组件的低版本）
     */
    private void cleanRecords() {
        LogUtil2.log(TAG, "cleanRecords");
        // Keeps the highest version per component id among normal records; records of every other
        // type pass through untouched.
        HashMap<String, ComRecord> normalCom = new HashMap<>();
        LinkedList<ComRecord> buildInCom = new LinkedList<>();
        final LinkedList<ComRecord> deleteComs = new LinkedList<>();
        for (ComRecord record : records) {
            if ("normal".equals(record.type)) {
                ComRecord savedRecord = normalCom.get(record.comId);
                if (savedRecord == null) {
                    normalCom.put(record.comId, record);
                } else if (ComVersions.compare(savedRecord.version, record.version) < 0) {
                    normalCom.put(record.comId, record);
                    deleteComs.add(savedRecord);
                } else {
                    deleteComs.add(record);
                }
            } else {
                buildInCom.add(record);
            }
        }
        // The list is rebuilt with normal records first, in HashMap order, followed by the other
        // records in their original order.
        records.clear();
        records.addAll(normalCom.values());
        records.addAll(buildInCom);
        if (!deleteComs.isEmpty()) {
            // Stale rows are deleted on a separate thread in its own write action, so sync() does
            // not wait for it; the in-memory list is already pruned whether or not that delete
            // succeeds.
            new Thread() {
                @Override
                public void run() {
                    try {
                        DatabaseAction.execute(new DatabaseWork() {
                            @Override
                            public void run(SQLiteDatabase dbase) throws Exception {
                                for (ComRecord relRecord : deleteComs) {
                                    ComProviderHelper.deleteRecord(dbase, relRecord);
                                }
                            }
                        }, DatabaseAction.AccessMode.WRITE);
                    } catch (ComSyncException e) {
                        ComLog.logWarning("ComSyncer cleanRecords", "delete com records error");
                    }
                }
            }.start();
        }
    }

    /**
     * 从数据库中记录中填充，创建相应的组件信息
     */
    private void fillComs() {
        LogUtil2.log(TAG, "fillComs");
        // A record whose detail cannot be parsed stays in records but gets no ComInfo, so the two
        // returned lists need not line up one to one.
        for (ComRecord record : records) {
            try {
                ComInfo comInfo = ComInfoFactory.createFromJson(record.detail);
                comInfos.add(comInfo);
            } catch (ComCreateException e) {
                CrashReporter.logException(e);
                LogUtil2.log(TAG, "fillComs ComCreateFailed");
            } catch (ComUnsupportedException e) {
                ComLog.logWarning("ComSyncer fillComs", "ComUnsupported " + record.id + " "
                        + record.version);
            }
        }
        records.addAll(resetRecords);
    }

    /**
     * 获取指定的内置组件
     *
     * @param comId      组件 id
     * @param comVersion 组件版本（内置）
     * @return 组件信息
     * @throws ComUnsupportedException 不支持的组件
     * @throws ComCreateException      创建异常
     * @throws IOException             IO 异常
     */
    private ComInfo getBuildInCom(String comId, String comVersion) throws ComUnsupportedException,
            ComCreateException, IOException {
        ComInfo comInfo;
        try {
            // First looks the component up in the merged config under its zip name; any exception
            // there, including a missing key, falls back to parsing the single asset file, whose
            // exceptions reach the caller.
            JSONObject configObj = loadConfig();
            JSONObject comJsonObj = configObj.getJSONObject(ComProviderHelper.buildZipName(comId, comVersion));
            comInfo = ComInfoFactory.createFromJsonObject(comJsonObj);
        } catch (Exception ex) {
            ComLog.logWarning("ComSyncer getBuildInCom", "use combine config failed");
            File buildInFile = AssetProxy.createProxyFile(ComProviderHelper
                    .buildAssetComPath(comId, comVersion));
            comInfo = ComInfoFactory.createFromFile(buildInFile);
        }

        return comInfo;
    }

    /**
     * 获取需要镜像的内置组件
     *
     * @return 组件列表
     * @throws IOException IO 异常
     */
    private LinkedList<String> getBuildInComPaths() throws IOException {
        LinkedList<String> buildInList;
        try {
            // The built-in list is the key set of the merged config; if loading or iterating it
            // fails, the listing of the coms asset directory is used instead.
            buildInList = new LinkedList<>();
            JSONObject configObj = loadConfig();
            Iterator<String> keyIterator = configObj.keys();
            while (keyIterator.hasNext()) {
                buildInList.add(keyIterator.next());
            }
        } catch (Exception e) {
            ComLog.logWarning("ComSyncer getBuildInCom", "use combine config paths failed");
            buildInList = AssetProxy.listAssets("coms");
        }
        return buildInList;
    }

    /**
     * Reads and parses the merged config once; if reading or parsing throws, the field stays null
     * and the next call tries again.
     */
    private JSONObject loadConfig() throws IOException, JSONException {
        if (configJson == null) {
            byte[] json = AssetProxy.readAsset("coms-config.json");
            configJson = new JSONObject(new String(json, "utf-8"));
        }
        return configJson;
    }

}

/*
 * Keeps the in-memory list of loaded components and mirrors each change into the "components"
 * database table. The constructor may wipe the table and schedule a patch-stats upload when the
 * version state is not SAME, then takes both the row snapshot and the component list from
 * ComSyncer. The public mutators are synchronized on the instance and change the list at once,
 * while database writes are queued on one worker thread, so the table can lag behind memory. reset
 * removes every version of an id and then reloads its build_in record on that same worker.
 */
package com.baidu.mapframework.component2.comcore.provider;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.component2.comcore.provider.record.ComRecord;
import com.baidu.mapframework.component2.comcore.provider.exception.ComCreateException;
import com.baidu.mapframework.component2.comcore.provider.exception.ComSyncException;
import com.baidu.mapframework.component2.comcore.provider.exception.ComUnsupportedException;
import com.baidu.mapframework.common.patchupload.PatchCommitter;
import com.baidu.mapframework.common.patchupload.PatchRecordUploader;
import com.baidu.mapframework.component2.storage.AssetProxy;
import com.baidu.mapframework.component2.storage.ComLog;
import com.baidu.mapframework.component2.storage.ComVersions;
import com.baidu.mapframework.component2.storage.DatabaseAction;
import com.baidu.mapframework.component2.update.patch2.PatchInfo;
import com.baidu.mapframework.component2.update.patch2.PatchUtils;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ComProvider {

    private static final String TAG = ComProvider.class.getName();

    /**
     * Live component list that query returns copies of; it is changed only inside synchronized
     * methods.
     */
    private final LinkedList<ComInfo> comInfos;
    /**
     * Row snapshot taken once at construction; add and delete never update it, so reset looks up
     * build_in rows as they were at startup.
     */
    private final LinkedList<ComRecord> comRecords;

    /**
     * A single thread runs queued database tasks in submission order, so a delete queued by reset
     * finishes before the reload queued after it.
     */
    private final ExecutorService workerExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("com_provider_worker"));

    public ComProvider() {
        LogUtil2.debug(TAG, "ComProvider create");

        // check if version changed
        ComVersions comVersions = new ComVersions(MapSdk.getAppContext());
        ComVersions.VersionState versionState = comVersions.getVersionState();
        // Any state other than SAME drops every row before the sync, so ComSyncer then reads an
        // empty table.
        if (versionState != ComVersions.VersionState.SAME) {
            deleteAllComs();
            // Only registers a callback here; the upload itself runs later when the initiator
            // reports it has finished.
            uploadPatchInfo();
        }

        ComSyncer comSyncer = new ComSyncer();
        // The sync runs on the constructing thread, so the constructor returns only after it
        // completes.
        Pair<LinkedList<ComRecord>, LinkedList<ComInfo>> dbAndFileResult = comSyncer.sync();
        // get the synced result
        comRecords = dbAndFileResult.first;
        comInfos = dbAndFileResult.second;
    }

    public synchronized LinkedList<ComInfo> query(String id) {
        LogUtil2.debug(TAG, "query " + id);

        LinkedList<ComInfo> result;
        if (TextUtils.isEmpty(id)) {
            // An empty or null id returns a shallow copy of every component, so callers can
            // iterate it while the live list keeps changing; the ComInfo objects themselves are
            // shared.
            result = (LinkedList<ComInfo>) comInfos.clone();
        } else {
            result = new LinkedList<>();
            // Every entry with the matching id is returned, so several versions of one component
            // all come back.
            for (ComInfo comInfo : comInfos) {
                if (TextUtils.equals(comInfo.id, id)) {
                    result.add(comInfo);
                }
            }
        }
        return result;
    }

    public synchronized void add(final List<ComInfo> coms) {
        LogUtil2.debug(TAG, "add " + coms);

        // add to comInfo
        if (coms == null || coms.isEmpty()) {
            return;
        }
        // No duplicate check is made, so adding the same ComInfo twice lists it twice and inserts
        // two rows.
        this.comInfos.addAll(coms);
        // add to comRecord
        workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DatabaseAction.execute(
                            new DatabaseAction.DatabaseWork() {
                                @Override
                                public void run(SQLiteDatabase database) throws Exception {
                                    // Each row is written with type "normal", which is the only
                                    // type that delete removes.
                                    for (ComInfo comInfo : coms) {
                                        ComProviderHelper.insertComInfo(database, comInfo, "normal");
                                    }
                                }
                            },
                            DatabaseAction.AccessMode.WRITE
                    );
                } catch (ComSyncException e) {
                    // On failure only a log entry is written; the in-memory list keeps the change.
                    ComLog.log("ComProvider add", "db failed");
                }
            }
        });
    }

    public synchronized void delete(final List<ComInfo> coms) {
        LogUtil2.debug(TAG, "delete " + coms);

        // delete from comInfo
        if (coms == null || coms.isEmpty()) {
            return;
        }
        this.comInfos.removeAll(coms);
        // delete from comRecord
        workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DatabaseAction.execute(
                            new DatabaseAction.DatabaseWork() {
                                @Override
                                public void run(SQLiteDatabase database) throws Exception {
                                    for (ComInfo comInfo : coms) {
                                        String table = "components";
                                        // The type filter limits deletion to "normal" rows, so
                                        // build_in rows survive and reset can reload from them.
                                        String whereClause = "com_id=? AND version=? AND type=?";
                                        String[] whereArgs = new String[]{comInfo.id, comInfo.version, "normal"};
                                        database.delete(table, whereClause, whereArgs);
                                    }
                                }
                            },
                            DatabaseAction.AccessMode.WRITE
                    );
                } catch (ComSyncException e) {
                    ComLog.log("ComProvider delete", "db failed");
                }
            }
        });

    }

    public synchronized void reset(final String comId) {
        LogUtil2.debug(TAG, "reset " + comId);

        // reset to internal
        if (TextUtils.isEmpty(comId)) {
            return;
        }

        ComLog.log("ComProvider reset", comId);

        // delete all
        LinkedList<ComInfo> allComs = query(comId);
        // Calling the synchronized delete from here works because Java monitors are reentrant for
        // the thread already holding the lock.
        delete(allComs);

        // prepare the work
        workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // query the internal coms
                LinkedList<ComRecord> internalComs = ComProviderHelper.filterRecords(comRecords, null, comId, null, "build_in");
                // Exactly one build_in record is required; with none or several, nothing is
                // reloaded and the id is left with no component.
                if (internalComs.size() != 1) {
                    return;
                }
                try {
                    // get the unique com
                    ComRecord comRecord = internalComs.get(0);
                    // create the asset proxy
                    AssetProxy.createProxyFile(ComProviderHelper.buildAssetComPath(comRecord.comId, comRecord.version));
                    // load it
                    load(ComInfoFactory.createFromJson(comRecord.detail));
                } catch (ComCreateException e) {
                    ComLog.log("ComProvider reset", "ComCreateException " + e.getMessage());
                } catch (ComUnsupportedException e) {
                    ComLog.log("ComProvider reset", "ComUnsupportedException " + e.getMessage());
                } catch (IOException e) {
                    LogUtil2.error(TAG, "com reset io failed", e);
                } catch (Exception e) {
                    LogUtil2.error(TAG, "com reset io failed", e);
                }
            }
        });

    }

    /**
     * Adds to memory only, without a database write; a null ComInfo is ignored.
     */
    public synchronized void load(final ComInfo comInfo) {
        LogUtil2.debug(TAG, "load " + comInfo);

        if (comInfo != null) {
            comInfos.add(comInfo);
        }
    }

    private void uploadPatchInfo() {
        ComInitiator.getInstance().addCallback(new ComInitiator.InitCallback() {
            @Override
            public void onFinish(ComManager comManager) {
                //upload stats
                PatchRecordUploader patchRecordUploader = new PatchRecordUploader(
                        ComInitiator.getInstance().getLogger());
                List<PatchRecordUploader.PatchRecord> patchRecordList = new LinkedList<>();
                List<PatchInfo> patchInfos = comManager.getUpdater().getPatches();
                // A null id makes query return every loaded component.
                LinkedList<ComInfo> allComs = query(null);
                for (ComInfo comInfo : allComs) {
                    String md5 = "";
                    // The loop does not break, so the last patch matching both id and version
                    // wins, and with no match the md5 stays empty.
                    for (PatchInfo patchInfo : patchInfos) {
                        if (TextUtils.equals(patchInfo.comId, comInfo.id)
                                && TextUtils.equals(patchInfo.version, comInfo.version)) {
                            md5 = patchInfo.patchMd5;
                        }
                    }
                    patchRecordList.add(new PatchRecordUploader.PatchRecord(comInfo.id, comInfo.version, md5,
                            PatchRecordUploader.PatchStatus.ENABLE));
                }
                patchRecordUploader.uploadRecords(patchRecordList);

                //commit the app patch md5
                PatchCommitter patchCommitter =
                        new PatchCommitter(BaiduMapApplication.getInstance(), ComInitiator.getInstance().getLogger());
                String md5 = "";
                for (PatchInfo patchInfo : patchInfos) {
                    // The first app patch found supplies the md5; if there is none, an empty
                    // string is committed.
                    if (PatchUtils.isAppPatch(patchInfo)) {
                        md5 = patchInfo.patchMd5;
                        break;
                    }
                }
                patchCommitter.commit(md5);
            }
        });
    }

    private void deleteAllComs() {
        LogUtil2.debug(TAG, "deleteAllComs");
        try {
            DatabaseAction.execute(
                    new DatabaseAction.DatabaseWork() {
                        @Override
                        public void run(SQLiteDatabase database) throws Exception {
                            String table = "components";
                            // A null where clause deletes every row in the table.
                            database.delete(table, null, null);
                        }
                    },
                    DatabaseAction.AccessMode.WRITE
            );
        } catch (ComSyncException e) {
            LogUtil2.debug(TAG, "deleteAllComs failed ", e);
        }
    }
}

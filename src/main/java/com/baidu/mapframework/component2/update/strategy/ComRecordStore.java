/*
 * Decides whether a remote package should be fetched by comparing it with the components recorded
 * in the local database. loadInstalledComs reads every record, parses its detail JSON into a
 * ComInfo and caches the list. needsUpdate then finds the newest cached copy with the same id and
 * compares versions through ComVersions. reload re-reads the database, so the cache reflects only
 * the state at the last load.
 */
package com.baidu.mapframework.component2.update.strategy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.comcore.provider.ComInfoFactory;
import com.baidu.mapframework.component2.comcore.provider.ComProviderHelper;
import com.baidu.mapframework.component2.comcore.provider.exception.ComCreateException;
import com.baidu.mapframework.component2.comcore.provider.exception.ComSyncException;
import com.baidu.mapframework.component2.comcore.provider.exception.ComUnsupportedException;
import com.baidu.mapframework.component2.comcore.provider.record.ComRecord;
import com.baidu.mapframework.component2.storage.ComVersions;
import com.baidu.mapframework.component2.storage.DatabaseAction;
import com.baidu.mapframework.component2.update.RemotePackageInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ComRecordStore implements UpdateStrategy {

    private List<ComInfo> installedComs;

    protected Context context;

    public ComRecordStore(Context ctx) {
        // The cache is loaded before context is set; loadInstalledComs does not use context, so
        // the order has no effect.
        loadInstalledComs();
        this.context = ctx;
    }

    /**
     * 从DB中查询所有包记录
     *
     * @return 数据库中的包记录
     * @throws ComSyncException 查询异常
     */
    private LinkedList<ComRecord> queryRecords() throws ComSyncException {
        final LinkedList<ComRecord> comRecords = new LinkedList<>();
        DatabaseAction.execute(new DatabaseAction.DatabaseWork() {
            @Override
            public void run(SQLiteDatabase db) {
                comRecords.addAll(ComProviderHelper.selectAllRecords(db));
            }
        }, DatabaseAction.AccessMode.READ);
        return comRecords;
    }

    public void loadInstalledComs() {
        LinkedList<ComRecord> records = null;
        // A fresh list is made first, so a failed query leaves an empty cache instead of the
        // previous one.
        installedComs = new ArrayList<>();
        try {
            // A query failure is swallowed, and with an empty cache needsUpdate answers true for
            // every non-null package.
            records = queryRecords();
        } catch (ComSyncException e) {
        }
        if (records != null && !records.isEmpty()) {
            for (ComRecord record : records) {
                try {
                    // Records whose detail cannot be parsed or is unsupported are left out of the
                    // cache.
                    ComInfo info = ComInfoFactory.createFromJson(record.detail);
                    installedComs.add(info);
                } catch (ComUnsupportedException e) {
                } catch (ComCreateException e) {
                }
            }
        }
    }

    @Override
    public boolean needsUpdate(RemotePackageInfo pkg) {
        boolean result = true;
        if (pkg == null) {
            result = false;
        } else {
            // With no installed components, every package needs an update.
            if (installedComs == null || installedComs.isEmpty()) {
                return result;
            }
            ComInfo latestVersionCom = findLatestLocal(pkg);
            // An update is needed only if no local copy of the id exists or the remote version
            // compares higher than the newest local one. Example: with local copies at v1 and v2,
            // v2 higher, a remote v2 gives false and any remote version above v2 gives true.
            if (latestVersionCom != null
                    && ComVersions.compare(pkg.version, latestVersionCom.version) <= 0) {
                result = false;
            }
        }
        return result;
    }

    private ComInfo findLatestLocal(RemotePackageInfo pkg) {
        ComInfo latestVersionCom = null;
        for (ComInfo local : installedComs) {
            if (TextUtils.equals(pkg.comId, local.id)) {
                // The first match is taken as is, and later matches replace it only when their
                // version compares strictly higher, so among equal versions the earliest in the
                // list stays.
                if (latestVersionCom == null) {
                    latestVersionCom = local;
                    continue;
                }
                if (ComVersions.compare(local.version, latestVersionCom.version) > 0) {
                    latestVersionCom = local;
                }
            }
        }
        return latestVersionCom;
    }

    @Override
    public void reload() {
        loadInstalledComs();
    }

}

/*
 * Runs one unit of work against a freshly opened component database in read or write mode and
 * closes it afterwards. Every failure is reported and rethrown as a ComSyncException.
 */
package com.baidu.mapframework.component2.storage;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.baidumaps.common.crash.CrashReporter;
import com.baidu.mapframework.component2.comcore.provider.database.ComDatabaseHelper;
import com.baidu.mapframework.component2.comcore.provider.exception.ComSyncException;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.LogUtil2;

public class DatabaseAction {
    private static final String TAG = DatabaseAction.class.getName();

    public static enum AccessMode {
        READ,
        WRITE
    }

    public interface DatabaseWork {
        void run(SQLiteDatabase database) throws Exception;
    }

    /**
     * Each call builds a new ComDatabaseHelper and closes the database in finally, so work must
     * not keep the SQLiteDatabase after run returns. Errors from close are ignored.
     */
    public static void execute(DatabaseWork action, AccessMode type) throws ComSyncException {
        LogUtil2.debug(TAG, "doDatabaseAction " + type);
        SQLiteDatabase database = null;

        try {
            ComDatabaseHelper databaseHelper = new ComDatabaseHelper(MapSdk.getAppContext());
            if (type == AccessMode.WRITE) {
                database = databaseHelper.getWritableDatabase();
            } else {
                database = databaseHelper.getReadableDatabase();
            }
            action.run(database);
        } catch (Throwable ex) {
            CrashReporter.logException(ex);
            throw new ComSyncException("doDatabaseAction exception", ex);
        } finally {
            if (database != null) {
                try {
                    database.close();
                } catch (Exception ex) {
                }
            }
        }
    }
}

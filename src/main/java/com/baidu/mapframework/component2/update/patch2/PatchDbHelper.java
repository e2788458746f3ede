/*
 * Creates the patch.db SQLite database, which holds one table of patch records. PatchInfoDao
 * reuses its table and column names through the nested interfaces.
 */
package com.baidu.mapframework.component2.update.patch2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * 组件补丁SQLite数据存储类
 */
public class PatchDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "patch.db";
    private static final int DB_VERSION = 1;

    public PatchDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public interface PatchTable {
        String TABLE_NAME = "patches";
    }

    /**
     * One column per PatchInfo field, in the order PatchInfoDao reads them.
     */
    public interface PatchColumns {
        String COM_ID = "com_id";
        String VERSION = "version";
        String PATCH_URL = "patch_url";
        String PATCH_MD5 = "patch_md5";
        String CHECK_CODE = "check_code";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every data column is NOT NULL, so inserting a record with a null field fails. Nothing
        // prevents duplicate rows for the same component and version.
        db.execSQL("CREATE TABLE " + PatchTable.TABLE_NAME + " (" +
                BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                PatchColumns.COM_ID + " TEXT NOT NULL," +
                PatchColumns.VERSION + " TEXT NOT NULL," +
                PatchColumns.PATCH_URL + " TEXT NOT NULL," +
                PatchColumns.PATCH_MD5 + " TEXT NOT NULL," +
                PatchColumns.CHECK_CODE + " TEXT NOT NULL" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

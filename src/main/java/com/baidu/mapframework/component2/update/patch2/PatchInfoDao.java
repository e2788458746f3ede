/*
 * Static access layer for the patches table. init wraps a PatchDbHelper in a DatabaseOperator
 * once, and each query, insert or delete runs as an operation passed to that operator between
 * acquire and release. Before init, every method returns its empty result (an empty list, false or
 * 0) without touching the database. An InterruptedException from the operator is logged and also
 * turns into the empty result.
 */
package com.baidu.mapframework.component2.update.patch2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.mapframework.component2.storage.DatabaseOperator;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.LinkedList;
import java.util.List;

/**
 * 组件补丁SQLite操作类
 */
public class PatchInfoDao {
    private static final String TAG = PatchInfoDao.class.getName();

    /**
     * Shared by all callers; it is set once in init and never replaced.
     */
    private static DatabaseOperator dbHelper = null;

    public static synchronized void init(Context appContext) {
        // Later calls are ignored, so the first context given stays in use.
        if (dbHelper == null) {
            dbHelper = new DatabaseOperator(new PatchDbHelper(appContext));
        }
    }

    /**
     * 查询数据库中全部补丁信息
     * @return 补丁信息列表
     */
    public static List<PatchInfo> queryPatchInfo() {
        LogUtil2.debug(TAG, "queryPatchInfo");
        List<PatchInfo> patchInfos = new LinkedList<PatchInfo>();
        if (dbHelper == null) {
            return patchInfos;
        }
        // Acquired before the try, so the release in finally pairs only with a successful acquire.
        dbHelper.acquire();
        try {
            Cursor cursor = dbHelper.query(new DatabaseOperator.DatabaseOperation<Cursor>() {
                @Override
                public Cursor apply(SQLiteDatabase database) {
                    return query(database);
                }

                public Cursor query(SQLiteDatabase db) {
                    // Reads every row and column, with no ordering.
                    return db.query(PatchDbHelper.PatchTable.TABLE_NAME,
                            null, null, null, null, null, null);
                }
            });
            if (cursor == null) {
                return patchInfos;
            }
            // On an empty table the cursor is at once after the last row, so the loop is skipped
            // and an empty list is returned.
            cursor.moveToFirst();
            // Column indexes are resolved once, and their order matches the PatchInfo constructor
            // arguments.
            final int[] columnIndexes = new int[] {
                cursor.getColumnIndex(PatchDbHelper.PatchColumns.COM_ID),
                cursor.getColumnIndex(PatchDbHelper.PatchColumns.VERSION),
                cursor.getColumnIndex(PatchDbHelper.PatchColumns.PATCH_URL),
                cursor.getColumnIndex(PatchDbHelper.PatchColumns.PATCH_MD5),
                cursor.getColumnIndex(PatchDbHelper.PatchColumns.CHECK_CODE)
            };
            while (!cursor.isAfterLast()) {
                PatchInfo info = new PatchInfo(cursor.getString(columnIndexes[0]),
                        cursor.getString(columnIndexes[1]),
                        cursor.getString(columnIndexes[2]),
                        cursor.getString(columnIndexes[3]),
                        cursor.getString(columnIndexes[4]));
                patchInfos.add(info);

                cursor.moveToNext();
            }
            cursor.close();
        } catch (InterruptedException e) {
            LogUtil2.error(TAG, "queryPatchInfo exception", e);
        } finally {
            dbHelper.release();
        }
        return patchInfos;
    }

    /**
     * 将补丁信息写入到数据表中
     * @param info 补丁信息
     * @return 是否写入成功
     */
    public static boolean addPatchInfo(final PatchInfo info) {
        LogUtil2.debug(TAG, "addPatchInfo", info.toString());
        if (dbHelper == null) {
            return false;
        }
        dbHelper.acquire();
        try {
            return dbHelper.query(new DatabaseOperator.DatabaseOperation<Boolean>() {
                @Override
                public Boolean apply(SQLiteDatabase database) {
                    return insertInfo(database);
                }

                public Boolean insertInfo(SQLiteDatabase db) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(PatchDbHelper.PatchColumns.COM_ID, info.comId);
                    contentValues.put(PatchDbHelper.PatchColumns.VERSION, info.version);
                    contentValues.put(PatchDbHelper.PatchColumns.PATCH_URL, info.patchUrl);
                    contentValues.put(PatchDbHelper.PatchColumns.PATCH_MD5, info.patchMd5);
                    contentValues.put(PatchDbHelper.PatchColumns.CHECK_CODE, info.checkCode);
                    // SQLite insert returns -1 on error, such as a null field hitting a NOT NULL
                    // column.
                    return db.insert(PatchDbHelper.PatchTable.TABLE_NAME, null, contentValues) != -1;
                }
            });
        } catch (InterruptedException e) {
            LogUtil2.error(TAG, "addPatchInfo exception", e);
        } finally {
            dbHelper.release();
        }

        // Reached only when the operation was interrupted.
        return false;
    }

    /**
     * 从数据表中移除同MD5的补丁信息
     * @param infos 补丁信息
     * @return 移除条数
     */
    public static int deletePatchInfo(final List<PatchInfo> infos) {
        LogUtil2.debug(TAG, "deletePatchInfo", infos.toString());
        if (dbHelper == null) {
            return 0;
        }
        dbHelper.acquire();
        try {
            return dbHelper.query(new DatabaseOperator.DatabaseOperation<Integer>() {
                @Override
                public Integer apply(SQLiteDatabase database) {
                    return deleteByMd5(database);
                }

                // Deletes by patch_md5 alone, across all components, and adds up the counts. For
                // example, two infos that each match one row give 2, while a repeated info adds 0
                // the second time.
                public Integer deleteByMd5(SQLiteDatabase db) {
                    int result = 0;
                    for (PatchInfo info: infos) {
                        result += db.delete(PatchDbHelper.PatchTable.TABLE_NAME,
                                PatchDbHelper.PatchColumns.PATCH_MD5 + "=?",
                                new String[]{info.patchMd5});
                    }
                    return result;
                }
            });
        } catch (InterruptedException e) {
            LogUtil2.error(TAG, "deletePatchInfo exception", e);
        } finally {
            dbHelper.release();
        }

        // Reached only when the operation was interrupted.
        return 0;
    }
}

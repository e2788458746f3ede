/*
 * Static helpers for the "components" table and the component files on disk. They read, insert and
 * delete rows, filter record lists in memory, build zip and unzip paths, and parse a file name
 * back into id, version and optional time. cleanUnusedComFiles uses the parser and the filter to
 * delete any file in the component folders that no row refers to. The remaining methods build a
 * text summary of loaded components and decode JSON bytes, dropping a UTF-8 byte order mark.
 */
package com.baidu.mapframework.component2.comcore.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.baidumaps.common.crash.CrashReporter;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.comcore.provider.record.ComRecord;
import com.baidu.mapframework.component2.comcore.provider.exception.ComSyncException;
import com.baidu.mapframework.component2.storage.AssetProxy;
import com.baidu.mapframework.component2.storage.ComFileUtil;
import com.baidu.mapframework.component2.storage.ComLog;
import com.baidu.mapframework.component2.storage.DatabaseAction;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComProviderHelper {

    private static final String TAG = ComProviderHelper.class.getName();

    // internal package name must be "map.android.baidu.xxx"
    // internal version name must be "\d+(\.\d+)+"
    private static final Pattern COM_FILE_PATTERN = Pattern.compile("(map.android.baidu\\.\\w+)_(\\d+(?:\\.\\d+)+)(?:_(\\d+))?");

    public static LinkedList<ComRecord> selectAllRecords(SQLiteDatabase database) {
        LogUtil2.debug(TAG, "selectAllRecordsFromDB");

        String table = "components";
        Cursor cursor = database.query(table, null, null, null, null, null, null);
        LinkedList<ComRecord> comRecords = new LinkedList<>();
        if (cursor != null) {
            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped and
            // an empty list is returned.
            cursor.moveToFirst();
            // Column indexes are looked up once and reused for every row.
            int[] columnIndexes = new int[]{
                    cursor.getColumnIndex("_id"),
                    cursor.getColumnIndex("com_id"),
                    cursor.getColumnIndex("version"),
                    cursor.getColumnIndex("detail"),
                    cursor.getColumnIndex("type")
            };
            while (!cursor.isAfterLast()) {
                ComRecord comRecord = new ComRecord();
                comRecord.id = cursor.getString(columnIndexes[0]);
                comRecord.comId = cursor.getString(columnIndexes[1]);
                comRecord.version = cursor.getString(columnIndexes[2]);
                comRecord.detail = cursor.getString(columnIndexes[3]);
                comRecord.type = cursor.getString(columnIndexes[4]);
                comRecords.add(comRecord);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return comRecords;
    }

    public static long insertComInfo(SQLiteDatabase database, ComInfo comInfo, String type) {
        LogUtil2.debug(TAG, "insertComInfoToDB " + comInfo + " " + type);

        String table = "components";
        ContentValues cv = new ContentValues();
        cv.put("com_id", comInfo.id);
        cv.put("version", comInfo.version);
        cv.put("type", type);
        cv.put("detail", comInfo.toJson());
        // Returns the new row id, or -1 on failure as SQLiteDatabase.insert does.
        return database.insert(table, null, cv);
    }

    public static void deleteRecord(SQLiteDatabase database, ComRecord record) {
        String table = "components";
        String whereClause = "_id=?";
        // Matches on the _id column only, so exactly the row the record was read from is removed.
        String[] whereArgs = new String[]{record.id};
        database.delete(table, whereClause, whereArgs);
    }

    public static void cleanUnusedComFiles() {
        try {
            DatabaseAction.execute(
                    new DatabaseAction.DatabaseWork() {
                        @Override
                        public void run(SQLiteDatabase database) throws Exception {
                            File[] dirs = new File[]{
                                    new File(AssetProxy.getProxyDir() + File.separator + "coms"),
                                    new File(MapSdk.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "coms"),
                                    new File(MapSdk.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "remote_coms")
                            };
                            LinkedList<File> files = new LinkedList<>();
                            for (File dir : dirs) {
                                // Missing folders, or paths that are not folders, are skipped
                                // rather than treated as an error.
                                if (!dir.exists() || !dir.isDirectory()) {
                                    continue;
                                }
                                File[] listFiles = dir.listFiles();
                                // listFiles returns null on an I/O error, in which case that
                                // folder adds nothing.
                                if (listFiles != null) {
                                    Collections.addAll(files, listFiles);
                                }
                            }
                            LinkedList<ComRecord> comRecords = selectAllRecords(database);
                            for (File file : files) {
                                // A name the pattern does not match yields empty strings, which
                                // filterRecords treats as real filters, so such a file is deleted
                                // unless a row has an empty com_id and version.
                                String[] nameArray = extractComParts(file.getName());
                                LinkedList<ComRecord> columnValueFiltered =
                                        filterRecords(comRecords, null, nameArray[0], nameArray[1], null);
                                if (columnValueFiltered.isEmpty()) {
                                    ComFileUtil.delete(file);
                                }
                            }
                        }
                    },
                    DatabaseAction.AccessMode.READ
            );
        } catch (ComSyncException e) {
            ComLog.log("ComProviderHelper cleanUnusedComFile", "clean failed");
        }
    }

    /**
     * A null argument disables that filter, while an empty string still filters and matches only
     * empty or null values.
     */
    public static LinkedList<ComRecord> filterRecords(List<ComRecord> comRecords,
                                                      String id, String comId, String version, String type) {
        LinkedList<ComRecord> result = new LinkedList<>();
        for (ComRecord comRecord : comRecords) {
            if (id != null && !TextUtils.equals(comRecord.id, id)) {
                continue;
            }
            if (comId != null && !TextUtils.equals(comRecord.comId, comId)) {
                continue;
            }
            if (version != null && !TextUtils.equals(comRecord.version, version)) {
                continue;
            }
            if (type != null && !TextUtils.equals(comRecord.type, type)) {
                continue;
            }
            result.add(comRecord);
        }
        LogUtil2.debug(TAG, "recordFilter " + result);
        return result;
    }

     public static String buildAssetComPath(String comId, String version) {
         LogUtil2.debug(TAG, "buildAssetComPath "+ comId + " " + version);
        // For example, id "map.android.baidu.demo" and version "1.0" give
        // "coms/map.android.baidu.demo_1.0.zip".
        return "coms" + File.separator + ComProviderHelper.buildZipName(comId, version);
    }

    public static String buildUnzipPath(String comId, String version, long time) {
        // The directory name id_version_time matches the pattern's optional third group, so
        // extractComParts can parse it back.
        return new File(MapSdk.getAppContext().getFilesDir().getAbsolutePath() + File.separator
                + "coms", comId + "_" + version + "_" + time).getAbsolutePath();
    }

    public static String buildDebugUnzipPath(String comId) {
        return new File("/data/data/com.baidu.BaiduMap/files/debug-unzip", comId).getAbsolutePath();
    }

    public static String buildZipName(String comId, String version) {
        return comId + "_" + version + ".zip";
    }

    public static String[] extractComParts(String nameDotExt) {
        LogUtil2.debug(TAG, "extractComParts " + nameDotExt);
        // The three slots start empty, so callers always get id, version and time strings even
        // when nothing matches.
        String[] result = new String[]{"", "", ""};

        // fuzzy match
        if (!TextUtils.isEmpty(nameDotExt)) {
            Matcher matcher = COM_FILE_PATTERN.matcher(nameDotExt);
            // find, not matches, is used, so extra text such as a ".zip" extension is tolerated
            // and the first match is taken.
            if (matcher.find()) {
                try {
                    // groupCount is 3 here; group i+1 fills slot i, and an absent optional group
                    // leaves its slot empty.
                    for (int index = 0; index < matcher.groupCount(); ++index) {
                        // in matcher, the group index starts from 1 not 0!!!
                        String groupMatch = matcher.group(index + 1);
                        if (groupMatch != null) {
                            // in result, the result array index starts from 0
                            result[index] = groupMatch;
                        }
                    }
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }
        }

        return result;
    }

    public static String getComsSummary() {
        ComInitiator comInitiator = ComInitiator.getInstance();
        String summary;
        if (comInitiator.isReady()) {
            LinkedList<ComInfo> comInfoList = comInitiator.getPlatform().getComStore().query((String) null);
            if (!comInfoList.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (ComInfo comInfo : comInfoList) {
                    // Two components give text such as "idA_1.0-idB_2.0-", with a trailing dash.
                    builder.append(comInfo.id).append("_").append(comInfo.version).append("-");
                }
                summary = builder.toString();
            } else {
                summary = "com platform has no coms";
            }
        } else {
            summary = "com platform not init";
        }
        return summary;
    }


    public static String decodeJsonBytes(byte[] readBytes) throws UnsupportedEncodingException {
        // The bytes are decoded once up front, so the BOM case can log the undecoded text as read.
        String json = new String(readBytes, "UTF-8");
        // The length must exceed 3, so input holding only a BOM is returned undecoded of it.
        if (readBytes.length > 3
                && readBytes[0] == (byte) 0xEF
                && readBytes[1] == (byte) 0xBB
                && readBytes[2] == (byte) 0xBF) {
            ComLog.log("createFromJsonConfig", "UTF-8 with BOM! json: " + json);
            // skip the BOM
            json = new String(readBytes, 3, readBytes.length - 3);
        }
        return json;
    }

}

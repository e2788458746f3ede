/*
 * Opens components.db through SQLiteOpenHelper, creating the components table on first use and
 * rebuilding it empty when DATABASE_VERSION is raised.
 */
package com.baidu.mapframework.component2.comcore.provider.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The components database: one "components" table of installed component descriptors.
 */
public class ComDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "components.db";
    /**
     * Raising this value runs onUpgrade on existing installs, which drops every stored row.
     */
    private static final int DATABASE_VERSION = 1;

    public ComDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade reuse this after its drop; com_id and version are NOT NULL,
        // so inserts lacking either fail.
        db.execSQL("CREATE TABLE IF NOT EXISTS components ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "com_id TEXT NOT NULL, "
                + "version TEXT NOT NULL, "
                + "detail TEXT, "
                + "type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS components");
        onCreate(db);
    }
}

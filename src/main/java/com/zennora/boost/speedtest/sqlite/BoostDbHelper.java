/*
 * Opens the wifi_boost.db SQLite database at version 1 through one shared helper per process, and
 * creates the boost_task table when the database file is first created.
 */
package com.zennora.boost.speedtest.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennora.boost.speedtest.log.Logger;

public class BoostDbHelper  extends SQLiteOpenHelper {

    public static final String TABLE_NAME_TASK = "boost_task";
    public static final String DATABASE_NAME = "wifi_boost.db";
    public static final int DATABASE_VERSION = 1;

    private static BoostDbHelper instance = null;
    private BoostDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Locking on the class makes concurrent first calls share one helper; the context passed on
     * the first call is the one kept, and later contexts are ignored.
     */
    public static BoostDbHelper getInstance(Context context) {
        synchronized (BoostDbHelper.class) {
            if (instance == null) {
                instance = new BoostDbHelper(context);
            }
            return instance;
        }
    }
    //当我们使用的数据库不存在时，用于创建数据库的
    @Override
    public void onCreate(SQLiteDatabase db) {

        Logger.logDebugFormatted("db","DatabaseHelper  onCreate");
        // IF NOT EXISTS makes this statement a no-op when the table is already there.
        db.execSQL(BoostContract.TaskColumns.createTableSql().toString());

    }

    //用于比较版本号来更新或者降级数据库的操作。
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

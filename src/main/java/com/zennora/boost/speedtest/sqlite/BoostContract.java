/*
 * Defines the provider authority, the content URI, and the column names and table DDL for the
 * boost task table, which BoostDbHelper, BoostProvider and BoostTaskStore share.
 */
package com.zennora.boost.speedtest.sqlite;

import android.net.Uri;
import android.provider.BaseColumns;

public class BoostContract {

    public static final String AUTHORITY="com.zennora.boost.speedtest.authority";

    public static final class TaskColumns implements BaseColumns{

        // uri用于在ContentProvider中定位,一般声明为公开的静态常量字符串，
        // 如果所操作的数据同时也暴露给外界，便于调用
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/boost");

        public static StringBuffer createTableSql() {
            // Builds CREATE TABLE IF NOT EXISTS boost_task ( _id INTEGER PRIMARY KEY
            // AUTOINCREMENT, pk_name TEXT NOT NULL DEFAULT '', time INTEGER DEFAULT 0 ); callers
            // turn the buffer into SQL with toString().
            StringBuffer sb = new StringBuffer("CREATE TABLE IF NOT EXISTS ").append(BoostDbHelper.TABLE_NAME_TASK).append(" ( ");
            sb.append(TaskColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sb.append(TaskColumns.PK_NAME).append(" TEXT NOT NULL DEFAULT '', ");
            sb.append(TaskColumns.TIME).append(" INTEGER DEFAULT 0 ");
            sb.append(")");
            return sb;
        }

        public static final String PK_NAME = "pk_name";
        public static final String TIME = "time";
    }


}

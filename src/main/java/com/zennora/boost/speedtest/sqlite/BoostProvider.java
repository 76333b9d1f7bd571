/*
 * Exposes the boost_task table as a ContentProvider. A URI ending in /boost (match code 1)
 * addresses the whole table, and /boost/<number> (code 2) addresses one row by _id. Query, delete
 * and update limit code 2 to that row, ANDed with any caller selection, while insert accepts only
 * code 1. Each write notifies the resolver for the affected URI, and query registers its cursor on
 * the requested URI so observers see later writes.
 */
package com.zennora.boost.speedtest.sqlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.zennora.boost.speedtest.BoosterApplication;
import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.sqlite.BoostContract.TaskColumns;

import java.util.HashMap;

public class BoostProvider extends ContentProvider {

    /**
     * Maps each exposed column to itself; once this map is set on the builder, SQLiteQueryBuilder
     * rejects requested columns outside these three.
     */
    private static HashMap<String,String> projectionMap = new HashMap<>();

    private UriMatcher uriMatcher;
    private BoostDbHelper dbHelper;


    static {
        projectionMap.put(TaskColumns._ID, TaskColumns._ID);
        projectionMap.put(TaskColumns.PK_NAME, TaskColumns.PK_NAME);
        projectionMap.put(TaskColumns.TIME, TaskColumns.TIME);
    }



    @Override
    public boolean onCreate() {
        // Only the helper is obtained here; each call below opens the database on demand through
        // getReadableDatabase or getWritableDatabase.
        dbHelper = BoostDbHelper.getInstance(getContext());

        // Unmatched URIs give NO_MATCH (-1) and reach each method's default branch; the # wildcard
        // matches only a segment of digits.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH); //表示不匹配任何路径的返回码

        //如果match()方法匹配content://com.zennora.boost.speedtest.authority/boost路径，返回匹配码为1
        uriMatcher.addURI(BoostContract.AUTHORITY, "boost", 1);//添加需要匹配uri，如果匹配就会返回匹配码

        //如果match()方法匹配content://com.zennora.boost.speedtest.authority/boost/#路径，返回匹配码为2
        uriMatcher.addURI(BoostContract.AUTHORITY, "boost/#",2);//#号为通配符


        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor c=null;

        // Any exception below is printed and swallowed, leaving c null, so callers must handle a
        // null cursor.
        try {

            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

            switch (uriMatcher.match(uri)) {
                case 1:

                    qb.setTables(BoostDbHelper.TABLE_NAME_TASK);
                    //投影映射
                    qb.setProjectionMap(projectionMap);
                    break;

                case 2:
                    qb.setTables(BoostDbHelper.TABLE_NAME_TASK);
                    //投影映射
                    qb.setProjectionMap(projectionMap);
                    // For .../boost/7 the path segments are [boost, 7], so get(1) is "7" and the
                    // WHERE clause gains _id=7.
                    qb.appendWhere(TaskColumns._ID + "=" + uri.getPathSegments().get(1));

                    break;

                default:
                    Logger.logError("Unknown URI " + uri);
            }

            //Get the database and run the query
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            // Ties the cursor to the requested URI, so a later notifyChange on that URI from
            // insert, delete or update marks it as changed.
            c.setNotificationUri(BoosterApplication.getInstance().getContentResolver(), uri);


        }catch (Exception e){
            e.printStackTrace();
        }
         return c;
    }

    // 获取给定uri的MIME类型，它实际上就是返回与给定URI相关的内容的数据类型
    @Override
    public String getType(Uri uri) {

        // An unmatched URI returns an empty string, not null.
        String contentType = "" ;

        switch (uriMatcher.match(uri)) {

            case 1:
                contentType = "vnd.android.cursor.dir/vnd.com.wifi.boost.speedtest.list";
                break;

            case 2:

                contentType = "vnd.android.cursor.item/vnd.com.wifi.boost.speedtest.item";
                break;

            default:
                Logger.logError("Unkown Uri :" + uri);

        }

        return contentType;
    }


    // 根据给定的URI和给定的一组ContentValues来插入一条记录，
    // 返回要插入的数据使用的URI（URI无法匹配时，返回null）。
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A copy is inserted, so the caller's ContentValues is left unchanged; a null argument
        // becomes an empty set.
        ContentValues contentValues = (values != null) ? new ContentValues(values) : new ContentValues();

        Uri resultUri=null;
        switch (uriMatcher.match(uri)){
            case 1:
                SQLiteDatabase db=dbHelper.getWritableDatabase();

                //将数据添加到数据表里
                long id=db.insert(BoostDbHelper.TABLE_NAME_TASK,"",contentValues);

                // SQLiteDatabase.insert returns -1 on failure, and AUTOINCREMENT ids start at 1,
                // so any id above 0 is a stored row.
                if(id>0){
                    //成功后返回的URI内容应该变成如下:
                    //content://com.zennora.boost.speedtest.authority/boost/1
                    //就是说在路径后面相当于一个ID的标识

                    resultUri = ContentUris.withAppendedId(uri,id);
                    BoosterApplication.getInstance().getContentResolver().notifyChange(resultUri, null);
                }else {
                    Logger.logError("Failed insert");
                    // A failed insert returns an empty Uri, while an unmatched URI returns null,
                    // so callers can tell the two cases apart.
                    resultUri=Uri.parse("");
                }
                break;
            default:
                Logger.logError("Unknown URI " + uri);
        }

        return resultUri;
    }

    //根据给定的URI删除指定记录
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                // Selection and arguments go to SQLite unchanged; a null selection deletes every
                // row.
                count = db.delete(BoostDbHelper.TABLE_NAME_TASK, selection, selectionArgs);
                break;

            case 2:
                // Example: deleting .../boost/3 with the selection time<? runs _id=3 AND (time<?);
                // the parentheses stop an OR inside the caller's selection from widening the
                // match.
                String taskId = uri.getPathSegments().get(1);//获取路径上的ID

                // 利用了SQL语句来删除，其中选项中如果有ID则加上该ID
                count = db.delete(BoostDbHelper.TABLE_NAME_TASK, TaskColumns._ID + "=" + taskId +
                                (!TextUtils.isEmpty(selection)?" AND ("+selection+")":""),selectionArgs  );
                break;

            default:
                Logger.logError("Unknown URI " + uri);
                // Unknown URIs return -1 without notifying observers, while matched deletes notify
                // even when count is 0.
                return -1;
        }
        // 该语句表示当uri发生变化时，通知其相关的注册对象
        BoosterApplication.getInstance().getContentResolver().notifyChange(uri, null);
        return count;
    }


    //根据给定的uri来更新数据记录
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db= dbHelper.getReadableDatabase();
        int count=0;

        switch (uriMatcher.match(uri)){
            case 1:
                count=db.update(BoostDbHelper.TABLE_NAME_TASK,values,selection,selectionArgs);
                break;

            case 2:
                // The same _id restriction as delete applies: .../boost/3 updates only row 3,
                // further narrowed by any selection.
                String cId=uri.getPathSegments().get(1);
                //更新记录，与delete中的方法类似
                count=db.update(BoostDbHelper.TABLE_NAME_TASK,values,
                        TaskColumns._ID+"="+cId+
                                (!TextUtils.isEmpty(selection)?" AND ("+selection+")" : "" ),
                        selectionArgs
                        );
                break;

                default:
                    Logger.logError("Unknown URI " + uri);
                    return -1;

        }
        BoosterApplication.getInstance().getContentResolver().notifyChange(uri,null);

        return count;
    }
}

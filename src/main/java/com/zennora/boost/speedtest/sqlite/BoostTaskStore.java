/*
 * Records, per package name, the time of its last touch in the provider's boost_task table, and
 * tells whether that record is older than fifteen minutes; it also passes double values through to
 * AppSettings. All table access goes through the ContentResolver and TaskColumns.CONTENT_URI, so
 * BoostProvider's change notifications fire for these writes.
 */
package com.zennora.boost.speedtest.sqlite;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.zennora.boost.speedtest.BoosterApplication;
import com.zennora.boost.speedtest.sqlite.BoostContract.TaskColumns;
import com.zennora.boost.speedtest.utils.AppSettings;

public class BoostTaskStore {

    /**
     * Lazy singleton with double-checked locking; volatile makes the fully built instance visible
     * to threads that skip the lock.
     */
    private static volatile  BoostTaskStore instance=null;
    // 投影数组，包含需要获取的属性列
     String[] projection = new String[]{
        TaskColumns._ID,
        TaskColumns.PK_NAME,
        TaskColumns.TIME};

    /**
     * The settings and the resolver are both taken when the instance is built, so
     * BoosterApplication.getInstance() must already return the application on first use.
     */
    private AppSettings speedPreferences = AppSettings.getInstance();

    private ContentResolver resolver = BoosterApplication.getInstance().getContentResolver();

    private BoostTaskStore(){
    }



    public static BoostTaskStore getInstance(){
        if(instance == null){
            synchronized (BoostTaskStore.class){
                if(instance == null){
                    instance = new BoostTaskStore();
                }
            }
        }
        return instance;

    }

    //存缓存
    public void saveValue(String key,double values){
        if (key == null || key.isEmpty()) {
            return;
        }

        speedPreferences.putDouble(key,values);
    }


    /**
     * Returns false only when a row for pkName exists and was written less than 15 minutes ago; a
     * missing row, an older row or any exception gives true. Example: time 1,000,000 and now
     * 1,600,000 give a 600,000 ms gap, below 900,000, so the result is false; at now 1,900,000 the
     * gap equals 900,000 and the result is true.
     */
    public boolean isFresh(String pkName){
        Cursor cursor = null;

        try {
                //这里的uri用的就是BoostContract.TaskColumns里面的CONTENT_URI,resolver帮我们把数据和uri
                //连接到一起，当有更新时通过 ContentObserver 通知给使用者。
                cursor = resolver.query(BoostContract.TaskColumns.CONTENT_URI,projection,TaskColumns.PK_NAME + "=?",
                        new String[]{pkName},null);

            if(cursor!=null&&cursor.moveToFirst()){
                long time = cursor.getLong(cursor.getColumnIndex(TaskColumns.TIME));
                long current = System.currentTimeMillis();
                //过期时间15分钟
                if((current-time) < 15*60 * 1000){
                    return false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return true;
        }finally {
            if(cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }
        }
        return true;

    }


    public void touch(String pkName){
        Cursor cursor = null;

        try {
            ContentValues values= new ContentValues ();
            values.put(TaskColumns.PK_NAME, pkName);
            values.put(TaskColumns.TIME, System.currentTimeMillis());

            // Looks up an existing row first, so repeated touches update the same pk_name row
            // instead of inserting duplicates; the update changes every row with that name.
            cursor = resolver.query(BoostContract.TaskColumns.CONTENT_URI,projection,TaskColumns.PK_NAME + "=?",
                    new String[]{pkName},null);

            if(cursor!=null&&cursor.getCount()>0){
                resolver.update(BoostContract.TaskColumns.CONTENT_URI,values,TaskColumns.PK_NAME + "=?",
                        new String[]{pkName});
            }else {
                resolver.insert(BoostContract.TaskColumns.CONTENT_URI,values);
            }
        } catch (Exception e) {
            // Any failure is dropped: getMessage() is called but its result is not used, so
            // nothing is logged.
            e.getMessage();
        }finally {
            if(cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }
        }
    }




}

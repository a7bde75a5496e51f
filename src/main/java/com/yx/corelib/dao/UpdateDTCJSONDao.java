/*
 * Stores queued upload JSON in updatedtcjson_tb, opening the database through UpdateDTCJSONHelper
 * and closing it again within every method. Methods are synchronized on the dao instance.
 * SqliteDecodeUtils creates a new dao per call, so the lock only orders calls made through one
 * instance. Exceptions are printed and not rethrown.
 */
package com.yx.corelib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class UpdateDTCJSONDao {
    public Context context;
    public UpdateDTCJSONHelper helper;

    public UpdateDTCJSONDao(Context context) {
        this.context = context;
        helper = new UpdateDTCJSONHelper(context);
    }

    //清空数据表内的所有数据
    public synchronized void deleteAllData() {
        // Removes every queued row. The AUTOINCREMENT counter is kept, so new _id values continue
        // after the old ones.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            String sql = "DELETE FROM updatedtcjson_tb";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
                db = null;
            }
        }
    }

    /**
     * type is 0 for a DTC-list payload and 1 for a good-DTC payload, as SqliteDecodeUtils uses
     * them. A failed insert shows only as a printed exception.
     */
    public synchronized void insert(String dtcjson, int type) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("dtcjson", dtcjson);
            values.put("type", type);
            db.insert("updatedtcjson_tb", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
                db = null;
            }
        }
    }

    public synchronized ArrayList<DTCUpdateBean> queryCanSendData(){
        Cursor cursor=null;
        ArrayList<DTCUpdateBean> list=new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            // With no ORDER BY, SQLite does not guarantee row order. Column indexes 0, 1 and 2
            // below follow this select list.
            String sql="select _id,type,dtcjson from updatedtcjson_tb";
            cursor=db.rawQuery(sql,null);
            if(cursor!=null){
                while(cursor.moveToNext()){
                    DTCUpdateBean bean=new DTCUpdateBean();
                    bean.set_id(cursor.getInt(0));
                    bean.setType(cursor.getInt(1));
                    bean.setJson(cursor.getString(2));
                    list.add(bean);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if (db != null) {
                db.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }



    /**
     * Returns false only when delete throws. An id with no row still returns true.
     */
    public synchronized boolean deleteDataByPosition(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("updatedtcjson_tb", "_id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.close();
                db = null;
            }
        }
        return true;
    }
}

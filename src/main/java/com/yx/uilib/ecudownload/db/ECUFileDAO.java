/*
 * Stores, reads and deletes rows of ecufile_info_tb that describe downloaded ECU files, one row
 * per ECUFileBean, through a database from ECUDBHelper. Each method opens a writable database,
 * runs one insert, query or delete keyed by ecuid, and closes it in finally, so no connection is
 * held between calls. The methods are synchronized on the DAO instance, so calls through one
 * instance never overlap. Exceptions are printed and swallowed, so a caller gets either no row
 * written or an empty list.
 */
package com.yx.uilib.ecudownload.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yx.corelib.db.ECUDBHelper;
import com.yx.uilib.ecudownload.bean.ECUFileBean;

import java.util.ArrayList;
import java.util.List;

public class ECUFileDAO {

    private ECUDBHelper ecudbHelper;

    public  ECUFileDAO(Context ctx){
        ecudbHelper = new ECUDBHelper(ctx);
    }
    /**
     * 添加 数据
     *
     * */
    public synchronized void insertECUFILE(ECUFileBean ecuFileBean){
        SQLiteDatabase db = ecudbHelper.getWritableDatabase();
        try {
            // The ecuid is bound as a string and searchECUFILE parses it back with
            // Integer.parseInt. Nothing here checks for an existing row with the same ecuid, so
            // inserting twice can leave two rows.
            db.execSQL(
                    "insert into ecufile_info_tb(ecuid,ecuname,description,filesize,version,md5,unzippath) values (?,?,?,?,?,?,?)",
                    new Object[]{
                            String.valueOf(ecuFileBean.getECUID()),
                            ecuFileBean.getECUNAME(),
                            ecuFileBean.getDESCRIPTION(),
                            ecuFileBean.getFILESIZE(),
                            ecuFileBean.getVERSION(),
                            ecuFileBean.getMD5(),
                            ecuFileBean.getUNZIPPATH()
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (db!=null){
                db.close();
            }
        }

    }


    /**
     * 根据ecuid 获取数据
     * */
    public synchronized List<ECUFileBean> searchECUFILE(int ecuid) {
        // This list is returned even when the query throws or finds nothing, so callers get an
        // empty list rather than null.
        List<ECUFileBean> ecuFileBeanList =new ArrayList<>();
        SQLiteDatabase db = ecudbHelper.getWritableDatabase();
        Cursor cursor = null ;
        try {
            // A null column list selects every column. Each matching row becomes one bean, so
            // several rows with one ecuid give several beans.
            cursor = db.query("ecufile_info_tb", null, "ecuid = ?",
                    new String[]{String.valueOf(ecuid)}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ECUFileBean ecuFileBean  = new ECUFileBean();
                    ecuFileBean.setECUID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ecuid"))));
                    ecuFileBean.setECUNAME(cursor.getString(cursor.getColumnIndex("ecuname")));
                    ecuFileBean.setDESCRIPTION(cursor.getString(cursor.getColumnIndex("description")));
                    ecuFileBean.setFILESIZE(cursor.getString(cursor.getColumnIndex("filesize")));
                    ecuFileBean.setVERSION(cursor.getString(cursor.getColumnIndex("version")));
                    ecuFileBean.setMD5(cursor.getString(cursor.getColumnIndex("md5")));
                    ecuFileBean.setUNZIPPATH(cursor.getString(cursor.getColumnIndex("unzippath")));
                    ecuFileBeanList .add(ecuFileBean);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (db!=null){
                db.close();
            }
            if (cursor!=null){
                cursor.close();
            }

        }

        return ecuFileBeanList;
    }

    /**
     * 根据ecuid 删除
     * */
    public synchronized  void deleteDataFrECUID(int ECUID) {
        SQLiteDatabase db = ecudbHelper.getWritableDatabase();
        try {
            // Removes every row whose ecuid matches. Finding no matching row is not an error.
            db.delete("ecufile_info_tb" , "ecuid = ?",new String[]{
                    String.valueOf(ECUID)
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if (db!=null){
                db.close();
            }
        }


    }

}

/*
 * Keeps a list of recently used diagnostic systems in the diasystem_info_tb SQLite table, through
 * a helper built from the given Context. Each method gets a database from the helper, runs one
 * statement and closes the database again, so no handle is kept between calls. Rows are matched on
 * the pair of path and name. insertDiasystemPath asks searchPath whether that pair exists, then
 * either refreshes its time through updatePathInfo or inserts a full row. selectTop20Info reads
 * back the newest rows by time. Every method is synchronized on the DAO instance, and failures are
 * printed and swallowed, not thrown.
 */
package com.yx.uilib.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yx.uilib.db.DiaSystemDBHelper;
import com.yx.uilib.db.bean.RecentSystemBean;

import java.util.ArrayList;
import java.util.List;

public class DiaSystemDao {

    /**
     * Source of every database handle used below; each method asks it for a fresh one and closes
     * it before returning.
     */
    private DiaSystemDBHelper diaSystemDBHelper;

    public DiaSystemDao(Context context) {
        diaSystemDBHelper = new DiaSystemDBHelper(context);
    }

    /**
     * Deletes by path alone, so every row with a listed bean's path is removed, whatever its name.
     * A null or empty list does nothing, and each entry opens and closes the database once.
     */
    public synchronized void deleteAllSystemInfo(List<RecentSystemBean> allList) {
        if(allList!=null&&allList.size()>0) {
            for(RecentSystemBean recentSystemBean:allList){
                deleteSystemInfo(recentSystemBean.getSysPath());
            }
        }
    }

    public synchronized void deleteSystemInfo(String path) {
        SQLiteDatabase db = diaSystemDBHelper.getWritableDatabase();
        try {
            // The path is bound as an argument rather than spliced into the SQL; a path with no
            // matching row deletes nothing.
            db.delete("diasystem_info_tb", "path = ?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 插入诊断系统数据
     *
     * @param recentSystemBean
     */
    public synchronized void insertDiasystemPath(RecentSystemBean recentSystemBean) {
        // Upsert keyed on path plus name: an existing pair gets only its time changed.
        // Captionpath, isdemo, pathID and diasystem_type keep the values stored when the row was
        // first inserted.
        if (searchPath(recentSystemBean.getSysPath(), recentSystemBean.getSysName())) {
            updatePathInfo(recentSystemBean);
        } else {
            SQLiteDatabase db = diaSystemDBHelper.getWritableDatabase();
            try {
                db.execSQL("insert into diasystem_info_tb(name,path,pathID,time,captionpath,isdemo,diasystem_type) values (?,?,?,?,?,?,?)",
                        new Object[]{recentSystemBean.getSysName(),recentSystemBean.getSysPath(), recentSystemBean.getSysPathID(),
                                recentSystemBean.getSysTime(), recentSystemBean.getCaptionPath(),recentSystemBean.getIsDemo(),recentSystemBean.getDiasystemType()});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * 查找该path是否存在
     *
     * @param path
     * @return
     */
    public synchronized boolean searchPath(String path, String name) {
        boolean isExist = false;
        SQLiteDatabase db = diaSystemDBHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("diasystem_info_tb", null, "path = ? and name = ?",
                    new String[]{path, name}, null, null, null);
            if (cursor != null) {
                // Any returned row marks the pair as present; the loop only drains the cursor, so
                // the result matches a row count above zero.
                while (cursor.moveToNext()) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {

                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }


    /**
     * 查询最近的20条诊断系统数据
     *
     * @return
     */
    public synchronized List<RecentSystemBean> selectTop20Info() {
        List<RecentSystemBean> pathList = new ArrayList<RecentSystemBean>();
        SQLiteDatabase db = diaSystemDBHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // "limit 0,20" means offset 0 and count 20, so at most the 20 rows with the greatest
            // time come back, newest first.
            cursor = db.rawQuery("select name,path,pathID,time,captionpath,isdemo,diasystem_type from diasystem_info_tb order by time desc limit 0,20", null);
            RecentSystemBean bean;
            while (cursor.moveToNext()) {
                // Indexes follow the select list: name, path, pathID, time, captionpath and
                // isdemo. The type at index 6 goes through a setter because the constructor takes
                // only these six.
                bean = new RecentSystemBean(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4),cursor.getInt(5));
                bean.setDiasystemType(cursor.getInt(6));
                pathList.add(bean);
            }
        } catch (Exception e) {
            // Rows read before the exception stay in pathList and are still returned.
            e.printStackTrace();
        } finally {
            if (db != null) {

                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return pathList;
    }

    /**
     * 更新数据
     *
     * @param recentSystemBean
     */
    public synchronized void updatePathInfo(RecentSystemBean recentSystemBean) {
        SQLiteDatabase db = diaSystemDBHelper.getWritableDatabase();
        try {
            // Only time is rewritten; path and name remain the key that searchPath checks.
            db.execSQL("update diasystem_info_tb set time=? where path =? and name=?",
                    new Object[]{recentSystemBean.getSysTime(), recentSystemBean.getSysPath(), recentSystemBean.getSysName()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}

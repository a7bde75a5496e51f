/*
 * Stores push messages in push_info_tb through a helper built from the given Context, and returns
 * or deletes them filtered by a category string. getPushInfoList reads every row, newest datetime
 * first, and filters in memory. deleteAllPushInfo applies the same filter before deleting each
 * match by msgid. The filter works like this: "news" keeps push type "3", "case" keeps "4", and
 * any other value, null included, keeps all. Each data method opens a database, runs one
 * statement, closes it, and prints and swallows failures.
 */
package com.yx.uilib.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yx.uilib.db.PushDBHelper;
import com.yx.uilib.db.bean.PushBean;

import java.util.ArrayList;
import java.util.List;

public class PushDao {

    private PushDBHelper pushHelper;

    public PushDao(Context context) {
        pushHelper = new PushDBHelper(context);
    }

    /**
     * Closes the helper itself; later calls still work, because each one asks the helper for a
     * database again.
     */
    public void closeDB() {
        SQLiteOpenHelper helper = pushHelper;
        if (helper != null) {
            helper.close();
        }
    }

    /**
     * Example: with type "case", a list holding one push of type "3" and one of type "4" deletes
     * only the "4" message. A null or empty list does nothing.
     */
    public synchronized void deleteAllPushInfo(List<PushBean> allList, String type) {
        if (allList != null && allList.size() > 0) {
            for (PushBean pushBean : allList) {
                if ("news".equals(type)) {
                    if ("3".equals(pushBean.getPushType())) {
                        deletePushInfo(pushBean.getMsgid());
                    }
                } else if ("case".equals(type)) {
                    if ("4".equals(pushBean.getPushType())) {
                        deletePushInfo(pushBean.getMsgid());
                    }
                } else {
                    deletePushInfo(pushBean.getMsgid());
                }
            }
        }
    }

    public synchronized void deletePushInfo(String id) {
        SQLiteDatabase db = pushHelper.getWritableDatabase();
        try {
            // Removes every row that shares this msgid; a msgid with no row deletes nothing.
            db.delete("push_info_tb", "msgid=?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public synchronized List<PushBean> getPushInfoList(String type) {
        SQLiteDatabase db = pushHelper.getReadableDatabase();
        List<PushBean> systemList = new ArrayList<PushBean>();
        Cursor cursor = null;
        try {
            PushBean pushBean = null;
            // Filtering happens after reading, so every row is scanned even when type narrows the
            // result.
            cursor = db.rawQuery("select msgid ,title, caption, state, extreUrl, datetime, pushtype, type from push_info_tb order by datetime desc", null);
            while (cursor.moveToNext()) {
                // The first seven columns are read as strings in select order, and type at index 7
                // as an int.
                pushBean = new PushBean(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7));
                if ("news".equals(type)) {
                    if ("3".equals(pushBean.getPushType()))
                        systemList.add(pushBean);
                } else if ("case".equals(type)) {
                    if ("4".equals(pushBean.getPushType()))
                        systemList.add(pushBean);
                } else {
                    systemList.add(pushBean);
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
        return systemList;
    }

    public synchronized void insertPushInfo(PushBean pushBean) {
        SQLiteDatabase db = pushHelper.getWritableDatabase();
        try {
            // Seven columns are written here; the type column that getPushInfoList reads at index
            // 7 is not set by this insert.
            db.execSQL("insert into push_info_tb(msgid, title, caption, extreUrl, state, datetime, pushtype) values (?,?,?,?,?,?,?)",
                    new Object[]{pushBean.getMsgid(), pushBean.getTitle(), pushBean.getCaption(), pushBean.getExtreUrl(),
                            pushBean.getState(), pushBean.getDatetime(), pushBean.getPushType()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public synchronized void updatePushInfo(String msgid, String state) {
        SQLiteDatabase db = pushHelper.getWritableDatabase();
        try {
            // Sets the new state on every row with this msgid; an unknown msgid changes nothing.
            db.execSQL("update push_info_tb set state=? where msgid=?", new Object[]{state, msgid});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}

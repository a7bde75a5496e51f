/*
 * Stores and queries diagnostic lookup data in an SQLite database through ActiveSysMethodDBHelper:
 * activation values per system with success counts and times, system paths keyed by _id, and
 * per-VIN electronic control IDs and sysnums that carry an upload flag. The activation table's
 * system column is matched against a syspath_info_tb _id, which is how selectActiveValueInfo turns
 * a path string into ranked activation values. Every public method is synchronized on the DAO
 * instance, opens the database itself and closes it in finally, so no connection is held between
 * calls. Errors are printed and swallowed, so callers get the method's default result: false,
 * null, -1, or a partial or empty list.
 */
package com.yx.corelib.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yx.corelib.db.ActiveSysMethodDBHelper;
import com.yx.corelib.db.bean.ActiveMethodBean;
import com.yx.corelib.db.bean.SystemPathBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 主动式获取EUC系统
 */
public class ActiveSysMethodDao {

    /**
     * The only shared state; each method asks it for a writable database and closes that database
     * before returning, so calls never share an open handle.
     */
    private ActiveSysMethodDBHelper activeSysMethodDBHelper;

    public ActiveSysMethodDao(Context context) {
        activeSysMethodDBHelper = new ActiveSysMethodDBHelper(context);
    }

    //向数据库中添加记录，已存在则更新
    public synchronized void insertActiveSysMethod(ActiveMethodBean activeMethodBean) {
        // A row counts as existing when it matches the (system, activevalue) pair; a match goes to
        // updateActiveInfo, which overwrites successnum and time instead of adding a row. Both
        // helpers are synchronized on this same instance, and the lock is reentrant, so calling
        // them here does not block; each opens and closes its own database.
        boolean isExit = searchActiveMethod(activeMethodBean.getActiveSystem(), activeMethodBean.getActiveValue());
        if (isExit) {
            updateActiveInfo(activeMethodBean);
        } else {
            SQLiteDatabase db = activeSysMethodDBHelper.getWritableDatabase();
            try {
                // Bound in column order: activevalue, successnum, system, time;
                // selectActiveValueInfo only finds this row when system equals a syspath_info_tb
                // _id.
                db.execSQL("insert into activesysmethod_info_tb(activevalue,successnum,system,time) values (?,?,?,?)",
                        new Object[]{activeMethodBean.getActiveValue(), activeMethodBean.getSuccessNum(), activeMethodBean.getActiveSystem(), activeMethodBean.getActiveTime()});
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
     * 向数据库中添加电控id（vin与电控id组合不存在时）
     */
    public synchronized void insertElecControl(String vin, String elecControlId, int isUpload) {
        String sql = "select '" + vin + "'," + "'电控" + 6 + "'," + "0";
        SQLiteDatabase db = activeSysMethodDBHelper.getWritableDatabase();
        try {
            // INSERT ... SELECT ... WHERE NOT EXISTS adds the row only when no row already has
            // this vin and elec_control_id, so a repeated call changes nothing and the existing
            // upload flag is kept. The five arguments fill the three selected values, then the two
            // in the subquery.
            db.execSQL("insert into elec_controls_tb(vin,elec_control_id,upload) select ?,?,? where not exists(select * from elec_controls_tb where vin= ? and elec_control_id = ?)", new Object[]{vin, elecControlId, isUpload, vin, elecControlId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 向数据库中添加sysnum（vin与sysnum组合不存在时）
     */
    public synchronized void insertSysNum(String vin, String sysnum, int isUpload) {
        SQLiteDatabase db = activeSysMethodDBHelper.getWritableDatabase();
        try {
            // Same guarded insert as insertElecControl, keyed on vin and sysnum.
            db.execSQL("insert into sysnum_tb(vin,sysnum,upload) select ?,?,? where not exists(select * from sysnum_tb where vin= ? and sysnum = ?)", new Object[]{vin, sysnum, isUpload, vin, sysnum});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    //查询 vin 对应的电控id
    public synchronized List<String> searchElecControls(String vin) {
        SQLiteDatabase db = activeSysMethodDBHelper.getWritableDatabase();
        List<String> elecControl = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows come back in table order and duplicates are kept; queryECIDS is the
            // deduplicating variant filtered by upload flag.
            cursor = db.rawQuery("select elec_control_id from elec_controls_tb where vin= ?", new String[]{vin});
            while (cursor.moveToNext()) {
                elecControl.add(cursor.getString(0));
            }
            // Returning inside try still runs finally, so the database and cursor are closed on
            // both paths; after an exception, the later return hands back whatever rows were read.
            return elecControl;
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
        return elecControl;
    }

    //把系统路径添加至数据库
    public synchronized void insertSystemPath(SystemPathBean spb) {
        SQLiteDatabase db = activeSysMethodDBHelper.getWritableDatabase();
        try {
            db.execSQL("insert into syspath_info_tb(systempath) values (?)", new Object[]{spb.getSysPath()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    //查询
    public synchronized int searchSysPath(String systemPath) {
        int sysPathId = -1;
        SQLiteDatabase db = activeSysMethodDBHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select _id from syspath_info_tb where systempath = ?", new String[]{systemPath});
            // If several rows hold the same path, the loop leaves the _id of the last one read;
            // with no match sysPathId stays -1.
            while (cursor.moveToNext()) {
                int systemPathId = cursor.getInt(0);
                sysPathId = systemPathId;
            }
            return sysPathId;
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
        return sysPathId;
    }

    //查询
    public synchronized boolean searchActiveMethod(int system, int value) {
        String system1 = String.valueOf(system);
        String value1 = String.valueOf(value);
        SQLiteDatabase db = activeSysMethodDBHelper.getWritableDatabase();
        Cursor cursor = null;
        boolean isExist = false;
        try {
            // Null columns selects every column, but only whether any row matches matters, so the
            // loop just sets the flag. The ints are bound as text because query takes String
            // selection arguments.
            cursor = db.query("activesysmethod_info_tb", null, "system = ? and activevalue = ?", new String[]{system1, value1}, null, null, null);
            if (cursor != null) {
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

    //查询
    public synchronized ActiveMethodBean searchActiveMethodBean(int system, int value) {
        String system1 = String.valueOf(system);
        String value1 = String.valueOf(value);
        SQLiteDatabase db = activeSysMethodDBHelper.getWritableDatabase();
        ActiveMethodBean methodBean = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select activevalue,successnum,system,time from activesysmethod_info_tb where system =? and activevalue =?", new String[]{system1, value1});
            while (cursor.moveToNext()) {

                // Each matching row replaces the previous bean, so the last row wins; with no
                // match the result stays null. Constructor arguments follow the select order:
                // activevalue, successnum, system, time.
                methodBean = new ActiveMethodBean(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3));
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
        return methodBean;
    }

    /**
     * 按系统路径查询激活值，按成功次数和时间降序
     */
    public synchronized List<Integer> selectActiveValueInfo(String SysPath) {
        SQLiteDatabase db = activeSysMethodDBHelper.getWritableDatabase();
        Cursor cursor = null;
        List<Integer> values = new ArrayList<>();
        try {
            // The WHERE on sp.systempath discards left-join rows with no path, so only values
            // whose system equals that path's _id are returned. Example: rows (value 3, successnum
            // 5, older time), (value 7, successnum 5, newer time) and (value 1, successnum 9) give
            // [1, 7, 3].
            cursor = db.rawQuery("select sa.activevalue" + " from " + "activesysmethod_info_tb sa left join syspath_info_tb sp on sa.system=sp._id where sp.systempath= ?" + " order by sa.successnum desc,sa.time desc", new String[]{SysPath});
            while (cursor.moveToNext()) {
                int value = cursor.getInt(0);
                values.add(value);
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
        return values;
    }

    // 更新
    public synchronized void updateActiveInfo(ActiveMethodBean activeMethodBean) {
        SQLiteDatabase db = activeSysMethodDBHelper.getWritableDatabase();
        try {

            // Only successnum and time change; the bean's system and activevalue locate the row,
            // and if none matches nothing is written and no error is raised.
            db.execSQL("update activesysmethod_info_tb set successnum =?,time =? where system =? and activevalue =?", new Object[]{activeMethodBean.getSuccessNum(), activeMethodBean.getActiveTime(), activeMethodBean.getActiveSystem(), activeMethodBean.getActiveValue()});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 按上传状态查询vin对应的电控id（去重）
     */
    public synchronized List<String> queryECIDS(String vin, int isUpload) {
        List<String> fluids = new ArrayList<>();
        SQLiteDatabase db = activeSysMethodDBHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select elec_control_id from elec_controls_tb where vin =? and upload =?", new String[]{vin, String.valueOf(isUpload)});
            while (cursor.moveToNext()) {
                String fluid = cursor.getString(0);
                // List.contains keeps the first occurrence in read order, at the cost of a linear
                // scan for each row.
                if (!fluids.contains(fluid)) {
                    fluids.add(fluid);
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
        return fluids;
    }

    /**
     * 按上传状态查询vin对应的SYSNUM（去重）
     */
    public synchronized List<String> querySysNums(String vin, int isUpload) {
        List<String> fluids = new ArrayList<>();
        SQLiteDatabase db = activeSysMethodDBHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select sysnum from sysnum_tb where vin =? and upload =?", new String[]{vin, String.valueOf(isUpload)});
            while (cursor.moveToNext()) {
                String fluid = cursor.getString(0);
                // Deduplicated the same way as queryECIDS.
                if (!fluids.contains(fluid)) {
                    fluids.add(fluid);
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
        return fluids;
    }

    /**
     * 按上传状态查询电控表中的所有VIN码（去重）
     */
    public synchronized List<String> queryVIN(int isUpload) {
        List<String> vins = new ArrayList<>();
        SQLiteDatabase db = activeSysMethodDBHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select vin from elec_controls_tb where upload =?", new String[]{String.valueOf(isUpload)});
            while (cursor.moveToNext()) {
                String vin = cursor.getString(0);
                // Each VIN appears once, even when it has many control IDs with this flag.
                if (!vins.contains(vin)) {
                    vins.add(vin);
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
        return vins;
    }

    /**
     * 按上传状态查询SysNum表中的所有VIN码（去重）
     */
    public synchronized List<String> queryVINSysNum(int isUpload) {
        List<String> vins = new ArrayList<>();
        SQLiteDatabase db = activeSysMethodDBHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select vin from sysnum_tb where upload =?", new String[]{String.valueOf(isUpload)});
            while (cursor.moveToNext()) {
                String vin = cursor.getString(0);
                // Each VIN appears once, even when it has many sysnums with this flag.
                if (!vins.contains(vin)) {
                    vins.add(vin);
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
        return vins;
    }


    /**
     * 更新数据据记录的上传状态
     * 状态为1：表示已经上传
     */
    public synchronized void updateElecControlUpload(String vin) {
        SQLiteDatabase db = activeSysMethodDBHelper.getWritableDatabase();
        try {
            // Only rows still at upload 0 move to 1; rows with any other flag are left as they
            // are, and a VIN with no such rows changes nothing.
            db.execSQL("update elec_controls_tb" + " set upload =?" + " where vin =? and upload =0", new Object[]{1, vin});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 更新数据据记录的上传状态
     * 状态为1：表示已经上传
     */
    public synchronized void updateSysNumUpload(String vin) {
        SQLiteDatabase db = activeSysMethodDBHelper.getWritableDatabase();
        try {
            // Same 0-to-1 change as updateElecControlUpload, applied to sysnum_tb.
            db.execSQL("update sysnum_tb" + " set upload =?" + " where vin =? and upload =0", new Object[]{1, vin});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    //清空数据
    public synchronized void deleteAll() {
        SQLiteDatabase db = null;
        try {
            db = activeSysMethodDBHelper.getWritableDatabase();
            // Clears only activation and path rows; elec_controls_tb and sysnum_tb keep their
            // data. The deletes run separately, so if the second one fails the first stays
            // applied.
            db.execSQL("delete from activesysmethod_info_tb");
            db.execSQL("delete from syspath_info_tb");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing has its own try, so an exception while closing is printed instead of leaving
            // the method.
            try {
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * SQLite open helper for a database holding four tables: system paths, activation records, per-VIN
 * electronic control ids and per-VIN system numbers. A fresh install gets all four tables in
 * onCreate at version 2. An install still at version 1 keeps its two older tables and gets the two
 * newer ones through onUpgrade.
 */
package com.yx.corelib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yx.corelib.util.LogUtil;

/**
 * db操作
 */
public class ActiveSysMethodDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ActiveSysMethod_db";

    private static final String CREATE_ACTIVESYSMETHOD_TB = "create table activesysmethod_info_tb (_id integer primary key autoincrement,activevalue integer,successnum integer,system integer,time varchar)";
    private static final String CREATE_SYSTEMPATH_TB = "create table syspath_info_tb (_id integer primary key autoincrement,systempath varchar)";
    /**
     * The if-not-exists form lets the same statement run from both onCreate and the version-1
     * upgrade path without failing on a table that is already there.
     */
    private static final String CREATE_ELEC_CONTROLS_TB = "create table if not exists elec_controls_tb  (_id integer primary key autoincrement,vin varchar(30),elec_control_id varchar(30),upload integer)";
    private static final String CREATE_SYSNUM_TB = "create table if not exists sysnum_tb  (_id integer primary key autoincrement,vin varchar(30),sysnum varchar(30),upload integer)";

    /**
     * Raising this makes the framework call onUpgrade with the stored version as oldVersion, so
     * each new schema step needs its own oldVersion check there.
     */
    private static final int DB_VERSION = 2;

    public ActiveSysMethodDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.debug("hxwDB", "onCreate 111");
        db.execSQL(CREATE_SYSTEMPATH_TB);
        db.execSQL(CREATE_ACTIVESYSMETHOD_TB);
        db.execSQL(CREATE_ELEC_CONTROLS_TB);
        db.execSQL(CREATE_SYSNUM_TB);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.debug("hxwDB", "onupgrade " + oldVersion + " ==== " + newVersion);
        // Only databases created at version 1 lack the two newer tables; for oldVersion 1 and
        // newVersion 2 both statements run.
        if (oldVersion < 2) {
            db.execSQL(CREATE_ELEC_CONTROLS_TB);
            db.execSQL(CREATE_SYSNUM_TB);
        }
    }
}

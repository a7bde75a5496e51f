/*
 * Opens the DiaSystem_db SQLite database at schema version 5 and creates or migrates its single
 * table, diasystem_info_tb.
 */
package com.yx.uilib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yx.corelib.util.LogUtil;

public class DiaSystemDBHelper extends SQLiteOpenHelper{
	
	private static final String DB_NAME = "DiaSystem_db";
	private static final int CURR_VERSION = 5;// 数据库版本
	private static final String CREATE_DIASYSTEM_TB = "CREATE TABLE if not exists diasystem_info_tb(_id integer primary key autoincrement,"
			+"name varchar,path varchar,pathID varchar,time varchar,isdemo integer,captionpath varchar,diasystem_type integer default (1)"
			+ ")";
	private static final String DIASYSTEM_TYPE = "diasystem_type";
	private static final String TB_NAME_DIASYSTEM_INFO_TB = "diasystem_info_tb";

	public DiaSystemDBHelper(Context context) {
		super(context, DB_NAME, null, CURR_VERSION );
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_DIASYSTEM_TB);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.info("cdz","DiaSystemDB onUpgrade");
		// Below version 4 the table is dropped and rebuilt, losing its rows. The rebuilt schema
		// already has diasystem_type, so no ALTER follows. A version 4 database keeps its rows and
		// only gains the column, and existing rows read 1. Example: 3 to 5 rebuilds the table,
		// while 4 to 5 alters it.
		if (oldVersion < 4) {
			// 删除数据库中存在的表
			db.execSQL("drop table if exists "+TB_NAME_DIASYSTEM_INFO_TB);
			db.execSQL(CREATE_DIASYSTEM_TB);
		} else if (oldVersion < 5) {
			db.execSQL("ALTER TABLE " + TB_NAME_DIASYSTEM_INFO_TB + " ADD COLUMN " + DIASYSTEM_TYPE + " integer default (1);");
		}
	}
}

/*
 * Manages the Push_db SQLite database at version 3, which holds a single table, push_info_tb.
 */
package com.yx.uilib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushDBHelper extends SQLiteOpenHelper{
	
	private static final String DB_NAME = "Push_db";
	private static final int DB_VERSION = 3;
	
	private static final String CREATE_PUSH_TB = "create table push_info_tb (_id integer primary key autoincrement,msgid integer,title varchar,caption varchar,extreUrl varchar,datetime varchar,pushtype varchar,state varchar,type integer)";
	

	public PushDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_PUSH_TB);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 添加pushtype
		if (oldVersion < 2) {
			String sql = "ALTER TABLE push_info_tb ADD COLUMN pushtype varchar;";
			db.execSQL(sql);
		}
		// 添加type
		if (oldVersion < 3) {
			String sql = "ALTER TABLE push_info_tb ADD COLUMN type integer;";
			db.execSQL(sql);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//降级的时候更新策略为：删除原有表，重新创建
		db.execSQL("DROP TABLE IF EXISTS push_info_tb;");
		// A downgrade discards all stored rows and recreates the current schema. Without this
		// override, SQLiteOpenHelper throws on a downgrade.
		onCreate(db);
	}

}

/*
 * Creates the engine_test_db database with two tables: engine_test lists recorded engine data
 * files with an Upload flag, and downengine_test lists downloaded files by fileid. onCreate passes
 * the work to onUpgrade with version 1, so the table definitions are built in one place.
 */
package com.yx.corelib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 发动机数据流录制所需的上传和下载数据库
 */
public class EngineDSRecordFileDBHelper extends SQLiteOpenHelper
{
	private static final String DB_NAME = "engine_test_db";
	private static final int DB_VERSION = 1;

	private static final String CREATE_ERDS_TB_UPLOAD = "create table engine_test"
			+ " ("
			+ "ID integer primary key autoincrement,"
			+ "ResNumber varchar(32),"
			+ "FileName varchar(255),"
			+ "FilePath varchar(255),"
			+ "MD5 varchar(32),"
			+ "DateTime varchar(32),"
			+ "Upload integer"
			+ ")";


	private static final String CREATE_ERDS_TB_DOWNLOAD = "create table downengine_test"
			+ " ("
			+ "ID integer primary key autoincrement,"
			+ "ResNumber varchar(32),"
			+ "FilePath varchar(255),"
			+ "fileid varchar(32)"
			+")";


	public EngineDSRecordFileDBHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Passing DB_VERSION makes oldVersion 1, which selects case 1; with any other value, no
		// table would be created.
		onUpgrade(db, DB_VERSION, DB_VERSION);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Only oldVersion 1 is handled, and it drops and rebuilds both tables. Raising DB_VERSION
		// would therefore erase every stored row of an existing version 1 database, and any other
		// old version passes through with no change.
		switch (oldVersion)
		{
		case 1:
			// 删除旧表
			db.execSQL("drop table if exists engine_test");
			// 创建新表
			db.execSQL(CREATE_ERDS_TB_UPLOAD);

			db.execSQL("drop table if exists downengine_test");
			db.execSQL(CREATE_ERDS_TB_DOWNLOAD);
			break;
		}
	}
}

/*
 * Records the version of each named VDI bin in vdibin_version_tb, using one writable MdsDB
 * connection opened in the constructor and kept until closeDB; reads and writes are synchronized
 * on the instance.
 */
package com.yx.corelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yx.corelib.model.VdiVersionBean;

/**
 * VDI本地bin记录
 */
public class VDIBinVersionImpl {

	private SQLiteDatabase db = null;
	private MdsDB mdsDB;
	private Context context;

	public VDIBinVersionImpl(Context context) {
		this.context = context;
		this.mdsDB = new MdsDB(context);
		db = mdsDB.getWritableDatabase();
	}

	public void closeDB() {
		if (mdsDB != null) {
			mdsDB.close();
		}
	}

	public synchronized void deleteAllInfo() {
		db.execSQL("delete from vdibin_version_tb");
	}

	/**
	 * 根据名字获取VDI bin的版本
	 */
	public synchronized String getVDIVersion(String name) {
		// An unknown name yields the empty string rather than null; if several rows share a name,
		// the first one wins.
		String version = "";
		Cursor cursor = db.query("vdibin_version_tb", null, "name=?",
				new String[] { name }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			version = cursor.getString(cursor.getColumnIndex("version"));
		}
		cursor.close();
		return version;
	}

	/**
	 * 插入一条VDI bin的记录
	 */
	public synchronized long insert(VdiVersionBean version) {
		ContentValues values = new ContentValues();
		values.put("name", version.getNAME());
		values.put("version", version.getVERSIONNUM());
		// Returns the new row id, or -1 when SQLite reports a failure.
		return db.insert("vdibin_version_tb", null, values);

	}
}

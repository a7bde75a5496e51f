/*
 * Reads and writes the diagnosis software version table, dianosis_verson_tb, in the database that
 * MdsDB opens. The constructor opens a writable handle once, and every method reuses it until
 * closeDB. Rows hold a resource name, a resource id and an unzip path, copied to and from
 * DiagnosisInfo.
 */
package com.yx.corelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yx.corelib.jsonbean.login.DiagnosisInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊断软件版本库 Dao
 * 
 */
public class DianoVersonDao {

	private Context context;
	private SQLiteDatabase db;
	private MdsDB mdsDB;

	public DianoVersonDao(Context context) {
		this.context = context;
		mdsDB = new MdsDB(context);
		// This shared handle is opened once here; none of the methods below may be called after
		// closeDB.
		db = mdsDB.getWritableDatabase();
	}

	/**
	 * 关闭数据库
	*/
	public void closeDB() {
		if (null != mdsDB) {
			mdsDB.close();
		}
	}

	/**
	 * 清空数据库
	 * */
	public void deleteAllInfo() {
		// Removes every row but keeps the table itself.
		db.execSQL("delete from dianosis_verson_tb");
	}

	/**
	 * 查询所有
	 */
	public List<DiagnosisInfo> findAll() {
		// Stays null when the table has no rows, so callers receive null rather than an empty
		// list.
		List<DiagnosisInfo> dianoList = null;
		Cursor cursor = null;
		cursor = db.query("dianosis_verson_tb", null, null, null, null, null, null);
		if (null != cursor && cursor.getCount() > 0) {
			dianoList = new ArrayList<DiagnosisInfo>();
			while (cursor.moveToNext()) {
				DiagnosisInfo info = new DiagnosisInfo();
				info.setDIAGNOSISRESNAME(cursor.getString(cursor
						.getColumnIndex("dianosisresname")));
				info.setDIAGNOSISRESID(cursor.getString(cursor
						.getColumnIndex("dianosisresid")));
				info.setUNZIPPATH(cursor.getString(cursor
						.getColumnIndex("unzippath")));

				dianoList.add(info);
			}
		}
		if (null != cursor) {
			cursor.close();
		}
		return dianoList;
	}
	/**
	 * 添加
	 */
	public long insert(DiagnosisInfo dianoInfo) {

		ContentValues value = new ContentValues();
		value.put("dianosisresname", dianoInfo.getDIAGNOSISRESNAME());
		value.put("dianosisresid", dianoInfo.getDIAGNOSISRESID());
		value.put("unzippath", dianoInfo.getUNZIPPATH());

		// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
		return db.insert("dianosis_verson_tb", null, value);
	}
}

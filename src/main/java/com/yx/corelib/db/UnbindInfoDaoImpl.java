/*
 * Keeps records of unbound devices in unbindinginfo_tb, each with serial number, hardware id,
 * legal area, out area and unbind time. The constructor opens one writable connection that all
 * methods share until closeDB. The data methods are synchronized, which serializes calls on one
 * instance only, since each instance creates its own MdsDB. Lookups and deletes both match on the
 * sn and hardid pair.
 */
package com.yx.corelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yx.corelib.db.bean.UnBindInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* ClassName: UnbindInfoDaoImpl   
* @Description:解绑信息存储 
 */
public class UnbindInfoDaoImpl {
	private SQLiteDatabase db = null;
	private MdsDB mdsDB;
	private Context context;

	public UnbindInfoDaoImpl(Context context) {
		this.context = context;
		this.mdsDB = new MdsDB(context);
		db = mdsDB.getWritableDatabase();
	}

	public void closeDB() {
		if (mdsDB != null) {
			mdsDB.close();
		}
	}
	public synchronized int delete(String sn, String faimlyId) {
		// The faimlyId argument is matched against the hardid column; returns the count of deleted
		// rows, or 0 if the pair is absent.
		int result = db.delete("unbindinginfo_tb", "sn=? and hardid=?", new String[]{sn,faimlyId});
		return result;

}

	public synchronized void deleteAllInfo() {
		db.execSQL("delete from unbindinginfo_tb");
	}

	/**
	 * 查询所有记录
	 */
	public synchronized List<UnBindInfo> findAll() {
		List<UnBindInfo> unBindInfolist = null;
		Cursor cursor = db.query("unbindinginfo_tb", null, null, null, null,
				null, null);
		if (cursor != null) {
			// An empty table yields an empty list; the result is null only when no cursor comes
			// back.
			unBindInfolist = new ArrayList<UnBindInfo>();
			while (cursor.moveToNext()) {
				UnBindInfo infobean = new UnBindInfo();
				infobean.setSN(cursor.getString(cursor.getColumnIndex("sn")));
				infobean.setHARDID(cursor.getString(cursor
						.getColumnIndex("hardid")));
				infobean.setLEGALAREA(cursor.getString(cursor.getColumnIndex("legalarea")));
				infobean.setOUTAREA(cursor.getString(cursor.getColumnIndex("outarea")));
				infobean.setTIME(cursor.getString(cursor.getColumnIndex("unbind_time")));
				unBindInfolist.add(infobean);
			}
			cursor.close();
		}
		return unBindInfolist;
	}

	public synchronized long insert(UnBindInfo unBindInfo) {
		ContentValues values = new ContentValues();
		values.put("sn", unBindInfo.getSN());
		values.put("hardid", unBindInfo.getHARDID());
		values.put("legalarea", unBindInfo.getLEGALAREA());
		values.put("outarea", unBindInfo.getOUTAREA());
		values.put("unbind_time", unBindInfo.getTIME());
		// Returns the new row id, or -1 when SQLite reports a failure.
		return db.insert("unbindinginfo_tb", null, values);

	}

	public synchronized UnBindInfo searchUnBindInfo(String vdiSN,
			String hardwareID) {
		Cursor cursor = db.query("unbindinginfo_tb", null, "sn=? and hardid=?",
				new String[] { vdiSN, hardwareID }, null, null, null);
		UnBindInfo infobean = null;
		// If several rows share the pair, only the first is returned; no match returns null.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			infobean = new UnBindInfo();
			infobean.setSN(cursor.getString(cursor.getColumnIndex("sn")));
			infobean.setHARDID(cursor.getString(cursor.getColumnIndex("hardid")));
			infobean.setLEGALAREA(cursor.getString(cursor.getColumnIndex("legalarea")));
			infobean.setOUTAREA(cursor.getString(cursor.getColumnIndex("outarea")));
			infobean.setTIME(cursor.getString(cursor.getColumnIndex("unbind_time")));
		}
		if (cursor != null) {
			cursor.close();
		}

		return infobean;
	}
	
}

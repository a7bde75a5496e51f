/*
 * Persists bound VDI devices in vdiinfo_tb of the MdsDB database, looked up by serial number
 * (vdisn) and, in two of the three searches, also by hardware id. The constructor opens one
 * writable connection that all methods share until closeDB, and the data methods are synchronized
 * on the instance. insert writes the full record with STATE defaulting to 1; the search methods
 * report whether a device is bound or return its stored details, each filling a different set of
 * bean fields.
 */
package com.yx.corelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yx.corelib.jsonbean.BindVDIInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定的VDI信息
 * 
 */
public class VDIDaoImpl {
	private SQLiteDatabase db = null;
	private MdsDB mdsDB;
	private Context context;

	public VDIDaoImpl(Context context) {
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
		db.execSQL("delete from vdiinfo_tb");
	}

	/**
	 * 查询所有记录
	 */
	public synchronized List<BindVDIInfo> findAll() {
		List<BindVDIInfo> vdiInfolist = null;
		Cursor cursor = db.query("vdiinfo_tb", null, null, null, null,
				null, null);
		// An empty table gives an empty list; STATE is not copied into these beans.
		if (cursor != null) {
			vdiInfolist = new ArrayList<BindVDIInfo>();
			while (cursor.moveToNext()) {
				BindVDIInfo infobean = new BindVDIInfo();
				infobean.setVDISN(cursor.getString(cursor.getColumnIndex("vdisn")));
				infobean.setHARDWAREID(cursor.getString(cursor.getColumnIndex("hardwareid")));
				infobean.setBINDDate(cursor.getString(cursor.getColumnIndex("binddate")));
				infobean.setLEGALAREA(cursor.getString(cursor.getColumnIndex("legalarea")));
				infobean.setCURRENTAREA(cursor.getString(cursor.getColumnIndex("currentarea")));
				infobean.setDEVICETYPE(cursor.getInt(cursor.getColumnIndex("vdidevicetype")));
				vdiInfolist.add(infobean);
			}
			cursor.close();
		}
		return vdiInfolist;
	}

	/**
	 * 插入VdiInfo
	 * 
	 */
	public synchronized long insert(BindVDIInfo vdiInfo) {
		ContentValues values = new ContentValues();
		values.put("binddate", vdiInfo.getBINDDate());
		values.put("vdisn", vdiInfo.getVDISN());
		values.put("legalarea", vdiInfo.getLEGALAREA());
		values.put("currentarea", vdiInfo.getCURRENTAREA());
		values.put("hardwareid", vdiInfo.getHARDWAREID());
		// A null STATE is stored as 1.
		values.put("STATE", vdiInfo.getSTATE() == null ? 1 : vdiInfo.getSTATE());
		values.put("vdidevicetype", vdiInfo.getDEVICETYPE());
		return db.insert("vdiinfo_tb", null, values);

	}

	/**
	 * 是否绑定VDI
	 * 
	 */
	public synchronized int searchVdiIsBind(String vdiSN, String hardwareID) {
		// Returns 1 when any row matches both serial and hardware id, otherwise 0; a null argument
		// returns 0 without querying.
		int result = 0;
		if (vdiSN != null && hardwareID != null) {
			Cursor cursor = db.query("vdiinfo_tb", null, "vdisn=? and hardwareid=?",
					new String[] { vdiSN, hardwareID }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				result = 1;
			} else
				result = 0;
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * 获取绑定VDI信息
	 * 
	 */
	public synchronized BindVDIInfo searchVdiIsBindInfo(String vdiSN) {
		// Matches on serial number alone, so a row with any hardware id qualifies; with several
		// rows the first one is used.
		Cursor cursor = db.query("vdiinfo_tb", null, "vdisn=?",
				new String[] { vdiSN }, null, null, null);
		BindVDIInfo infobean = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			infobean = new BindVDIInfo();
			// Only vdisn, hardwareid, binddate, STATE and legalarea are filled; current area and
			// device type are not read here, unlike searchVdiIsBindInfo2.
			infobean.setVDISN(cursor.getString(cursor.getColumnIndex("vdisn")));
			infobean.setHARDWAREID(cursor.getString(cursor.getColumnIndex("hardwareid")));
			infobean.setBINDDate(cursor.getString(cursor.getColumnIndex("binddate")));
			infobean.setSTATE(cursor.getInt(cursor.getColumnIndex("STATE")));
			infobean.setLEGALAREA(cursor.getString(cursor.getColumnIndex("legalarea")));
		}
		if (cursor != null)
			cursor.close();

		return infobean;

	}



	/**
	 * 获取绑定VDI信息
	 */
	public synchronized BindVDIInfo searchVdiIsBindInfo2(String vdiSN,
			String hardwareID) {
		BindVDIInfo infobean = null;
		// A null serial or hardware id returns null without touching the database.
		if (vdiSN != null && hardwareID != null) {
			Cursor cursor = db.query("vdiinfo_tb", null, "vdisn=? and hardwareid=?",
					new String[] { vdiSN, hardwareID }, null, null, null);
			// Takes the first matching row and fills every stored field, including current area,
			// STATE and device type; no match returns null.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				infobean = new BindVDIInfo();
				infobean.setVDISN(cursor.getString(cursor.getColumnIndex("vdisn")));
				infobean.setHARDWAREID(cursor.getString(cursor.getColumnIndex("hardwareid")));
				infobean.setBINDDate(cursor.getString(cursor.getColumnIndex("binddate")));
				infobean.setLEGALAREA(cursor.getString(cursor.getColumnIndex("legalarea")));
				infobean.setCURRENTAREA(cursor.getString(cursor.getColumnIndex("currentarea")));
				infobean.setSTATE(cursor.getInt(cursor.getColumnIndex("STATE")));
				infobean.setDEVICETYPE(cursor.getInt(cursor.getColumnIndex("vdidevicetype")));

			}
			if (cursor != null)
				cursor.close();
			return infobean;
		} else {
			return infobean;
		}

	}

}

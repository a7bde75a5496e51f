/*
 * Stores and reads VDI usage records in the vdiuseinfo SQLite table through one writable database
 * handle, which the constructor opens and closeDB releases. Every data method is synchronized on
 * the instance, so calls through one object do not interleave on that shared handle. The insert
 * paths stamp each row with the current user's id from DiagnosticStorage. insertVDIData updates
 * the permission for a known serial or adds a row for a new one. insertWithFilter adds a row per
 * use unless an earlier row for that serial already has a matching location. Lookups by serial go
 * through searchVdiUseInfo, which returns the first row, and searchVdiUseInfoBySn, which returns
 * all rows.
 */
package com.yx.corelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.jsonbean.BindVDIInfo;

import java.util.ArrayList;
import java.util.List;

public class VDIUseInfoImpl {
	private Context context;
	private SQLiteDatabase db;
	private MdsDB mdsDB;
	/**
	 * Opens the database at construction so every method can use db directly; no method here
	 * reopens it after closeDB.
	 */
	public VDIUseInfoImpl(Context context){
		this.context=context;
		mdsDB=new MdsDB(context);
		db=mdsDB.getWritableDatabase();
	}
	/**
	 * Call once when finished with this object; later calls still go through the same db field.
	 */
	public void closeDB(){
		if (mdsDB != null) {
			mdsDB.close();
		}
	}
	public synchronized  void deleteAllInfo(){
		db.execSQL("delete from vdiuseinfo");
	}
	/**
	 * Removes every row with this serial, since insertWithFilter can store many rows for one
	 * serial.
	 */
	public synchronized void deleteOneInfo(String vdisn){
		db.execSQL("delete from vdiuseinfo where vdisn = ?", new Object[]{vdisn});
	}
	/**
	 * Returns one bean per row; an empty table gives an empty list, and the result is null only if
	 * query returned no cursor.
	 */
	public synchronized List<BindVDIInfo> findAll(){
		List<BindVDIInfo> list=null;
		Cursor cursor=db.query("vdiuseinfo", null, null,null, null,null,null);
		if (cursor != null) {
			list = new ArrayList<BindVDIInfo>();
			// Indexes are looked up once, outside the loop; -1 means the table lacks that column,
			// and the row then gets a default instead of failing.
			int vdisnIndex = cursor.getColumnIndex("vdisn");
			int hardwareidIndex = cursor.getColumnIndex("hardwareid");
			int locationIndex = cursor.getColumnIndex("vdi_location");
			int permissionIndex = cursor.getColumnIndex("vdi_specialinspection_permission");
			int specialinspectionIndex = cursor.getColumnIndex("vdi_specialinspection");
			while (cursor.moveToNext()) {
				BindVDIInfo vdiInfo=new BindVDIInfo();
				vdiInfo.setVDISN(vdisnIndex == -1 ? ""
						: cursor.getString(vdisnIndex));
				vdiInfo.setHARDWAREID(hardwareidIndex == -1 ? ""
						: cursor.getString(hardwareidIndex));
				vdiInfo.setLOCATION(locationIndex == -1 ? ""
						: cursor.getString(locationIndex));
				vdiInfo.setPERMISSION(permissionIndex == -1 ? ""
						: cursor.getString(permissionIndex));
				// A missing special-inspection column defaults to 1, while the text columns
				// default to "".
				vdiInfo.setSPECIALINSPECTION(specialinspectionIndex == -1 ? 1
						: cursor.getInt(specialinspectionIndex));

				list.add(vdiInfo);
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Writes all six columns, including location, and returns the new row id, or -1 if SQLite
	 * rejects the insert; DiagnosticStorage.currentUser must be set or this throws.
	 */
	public synchronized long insert(BindVDIInfo vdiInfo) {
		ContentValues values = new ContentValues();
		values.put("userid", DiagnosticStorage.currentUser.getUSERID());
		values.put("vdisn", vdiInfo.getVDISN());
		values.put("hardwareid", vdiInfo.getHARDWAREID());
		values.put("vdi_location", vdiInfo.getLOCATION());
		values.put("vdi_specialinspection_permission", vdiInfo.getPERMISSION());
		values.put("vdi_specialinspection", vdiInfo.getSPECIALINSPECTION());

		return db.insert("vdiuseinfo",null, values);
	}
	/**
	 * Null input is ignored; any exception is printed and swallowed, so the caller gets no failure
	 * signal.
	 */
	public synchronized void insertVDIData(BindVDIInfo vdiInfo) {
		if(null==vdiInfo)
			return;
		try {
			BindVDIInfo info =searchVdiUseInfo(vdiInfo.getVDISN());
			if (null!=info) {
				// Only the permission changes, and it changes on every row with this serial; the
				// hardware id and inspection flag keep their stored values.
				db.execSQL("update vdiuseinfo set vdi_specialinspection_permission = ? where vdisn = ?",
						new Object[]{vdiInfo.getPERMISSION(), vdiInfo.getVDISN()});
				
			}else {
				LogUtil.error("cdz", "插入新记录");
				// New rows from this path carry no location, so vdi_location keeps the column
				// default.
				ContentValues values = new ContentValues();
				values.put("userid", DiagnosticStorage.currentUser.getUSERID());
				values.put("vdisn", vdiInfo.getVDISN());
				values.put("hardwareid", vdiInfo.getHARDWAREID());
				values.put("vdi_specialinspection_permission", vdiInfo.getPERMISSION());
				values.put("vdi_specialinspection", vdiInfo.getSPECIALINSPECTION());

				db.insert("vdiuseinfo",null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * VDI每使用一次，判断一下位置，
	 * 从历史记录中判断这个位置有没有出现过，
	 * 出现过，这次使用不添加记录；
	 * 没有出现，这次使用添加记录。
	 */
	public synchronized long insertWithFilter(BindVDIInfo vdiInfo) {
		// Returns 0 for null input or when a matching history row exists; otherwise it returns the
		// insert's row id or -1, and an exception returns whatever result held when it was thrown.
		if(null==vdiInfo)
			return 0l;
		long result=0;
		try {
			BindVDIInfo info=searchVdiUseInfo(vdiInfo.getVDISN());
			if (null!=info) {
				boolean b=false;
				// With no current location, a use is skipped if any earlier row for the serial
				// also has a null or empty location.
				if(vdiInfo.getLOCATION()==null){
					//当前VDI位置不正常，历史中有无位置的记录时不再记录
					List<BindVDIInfo> infoList = searchVdiUseInfoBySn(vdiInfo.getVDISN());
					for (BindVDIInfo bindVDIInfo : infoList) {
						LogUtil.error("cdz", "db   location==="+bindVDIInfo.getLOCATION());
						if(bindVDIInfo.getLOCATION()==null||bindVDIInfo.getLOCATION().equals("")){
							b=true;
							break;
						}
					}
				}else {
					//取经纬度的整数部分进行比较
				
					String leng[] = vdiInfo.getLOCATION().split(",");
					// The location must be "lat,lng" with at least one comma; without one, leng[1]
					// throws, the catch swallows it, and 0 is returned with no insert.
					String la = leng[0];
					String lg = leng[1];
				
					// Each part must contain a dot, otherwise indexOf gives -1 and substring
					// throws; for example, "31.23,121.47" gives lat "31" and lgt "121".
					String lat=la.substring(0, la.indexOf("."));
					String lgt=lg.substring(0,lg.indexOf("."));
					
					LogUtil.error("cdz", "lat="+lat+"....lgt="+lgt);
					List<BindVDIInfo> infoList = searchVdiUseInfoBySn(vdiInfo.getVDISN());
					for (BindVDIInfo bindVDIInfo : infoList) {
						LogUtil.error("cdz", "db   location==="+bindVDIInfo.getLOCATION());
						if(bindVDIInfo.getLOCATION()==null||bindVDIInfo.getLOCATION().equals("")){
							continue;
						}
						String leng1[] = bindVDIInfo.getLOCATION().split(",");
						String la1 = leng1[0];
						String lg1 = leng1[1];
						// Compares only the whole-number parts: with lat "31" and lgt "121", a
						// stored "31.90,121.05" matches, but "310.1,121.05" does not because of
						// the added dot.
						if(la1.startsWith(lat+".")&&lg1.startsWith(lgt+".")){
							b=true;
							break;
						}
					}
				}
				// b can only be true when the serial already had rows, so a new serial always goes
				// on to the insert.
				if(b){
					//已有匹配的历史记录，则不做处理
					return result;
				}
			}
				// Reached when the serial is new or when no history row matched the current
				// location.
				LogUtil.error("cdz", "插入新记录");
				ContentValues values = new ContentValues();
				values.put("userid", DiagnosticStorage.currentUser.getUSERID());
				values.put("vdisn", vdiInfo.getVDISN());
				values.put("hardwareid", vdiInfo.getHARDWAREID());
				// A null location is left out of the values, so the column keeps its default
				// instead of receiving an explicit null.
				if(vdiInfo.getLOCATION()!=null){
					values.put("vdi_location", vdiInfo.getLOCATION());
				}
				values.put("vdi_specialinspection_permission", vdiInfo.getPERMISSION());
				values.put("vdi_specialinspection", vdiInfo.getSPECIALINSPECTION());

			    result=db.insert("vdiuseinfo",null, values);
				LogUtil.debug("hxwDB", "result "+result);
				// A -1 result creates the table through the helper; this call still returns -1,
				// and only later inserts benefit.
				if(result==-1){
					mdsDB.createvdiuseinfoTable(db);
					LogUtil.debug("hxwDB", "createvdiuseinfoTable "+result);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns the first row for the serial, or null if none exists; only serial, hardware id and
	 * location are filled, and the insert methods use it as an existence check.
	 */
	public synchronized BindVDIInfo searchVdiUseInfo(String vdisn) {
		Cursor cursor=db.query("vdiuseinfo", null, "vdisn=?",new String[]{vdisn},null, null, null);
		BindVDIInfo vdiInfo=null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			vdiInfo=new BindVDIInfo();
			vdiInfo.setVDISN(cursor.getString(cursor
					.getColumnIndex("vdisn")));
			vdiInfo.setHARDWAREID(cursor.getString(cursor
					.getColumnIndex("hardwareid")));
			vdiInfo.setLOCATION(cursor.getString(cursor
					.getColumnIndex("vdi_location")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return vdiInfo;
	}
	/**
	 * Returns every row for the serial, or an empty list when none exist; like searchVdiUseInfo,
	 * it fills only serial, hardware id and location.
	 */
	public synchronized List<BindVDIInfo> searchVdiUseInfoBySn(String vdisn) {
		Cursor cursor=db.query("vdiuseinfo", null, "vdisn=?",new String[]{vdisn},null, null, null);
		List<BindVDIInfo> list=null;
		if (cursor != null) {
			list = new ArrayList<BindVDIInfo>();
			while (cursor.moveToNext()) {
				BindVDIInfo vdiInfo=new BindVDIInfo();
				vdiInfo.setVDISN(cursor.getString(cursor
						.getColumnIndex("vdisn")));
				vdiInfo.setHARDWAREID(cursor.getString(cursor
						.getColumnIndex("hardwareid")));
				vdiInfo.setLOCATION(cursor.getString(cursor
						.getColumnIndex("vdi_location")));

				list.add(vdiInfo);
			}
			cursor.close();
		}
		return list;
	}
}

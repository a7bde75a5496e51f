/*
 * Stores menu records (menu id and path) in the menures_tb table of the MdsDB database and reads
 * them back as MENUPATH beans. The constructor opens one writable connection that every method
 * reuses until closeDB. isbindMenu is built on findAll, and update only rewrites rows whose menuid
 * already exists.
 */
package com.yx.corelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.yx.corelib.jsonbean.login.MENUPATH;

import java.util.ArrayList;
import java.util.List;

public class MenuResinfoImpl {
	private SQLiteDatabase db = null;
	private MdsDB mdsDB;
	private Context context;

	public MenuResinfoImpl(Context context) {
		this.context = context;
		this.mdsDB = new MdsDB(context);
		db = mdsDB.getWritableDatabase();
	}
	public void closeDB(){
		if(mdsDB != null){
			mdsDB.close();
		}
	}
	public void deleteAllInfo(){
		  try {
		         db.execSQL("delete from menures_tb");
		    } catch (SQLException e) {
		        e.printStackTrace();
		    }
	}
	
	/**
	 * Returns null, not an empty list, when the table has no rows or the query throws, so callers
	 * must null-check; otherwise there is one bean per row, in cursor order.
	 */
	public List<MENUPATH> findAll() {
		List<MENUPATH> menupathList = null;
		Cursor cursor = null;
		try {
			cursor = db.query("menures_tb", null, null, null, null,
					null, null);
			if (cursor != null && cursor.getCount() > 0) {
				menupathList = new ArrayList<MENUPATH>();
				while (cursor.moveToNext()) {
					MENUPATH menupath = new MENUPATH();
					menupath.setMENUID(cursor.getString(cursor.getColumnIndex("menuid")));
					menupath.setMENUPATH(cursor.getString(cursor.getColumnIndex("menupath")));
					
					menupathList.add(menupath);
				}
				cursor.close();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the cursor when the loop or a column lookup threw before the close inside the
			// try was reached.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} 
		return menupathList;
	}

	public long insert(MENUPATH menupath) {
		ContentValues values = new ContentValues();
		values.put("menuid", menupath.getMENUID());
		values.put("menupath", menupath.getMENUPATH());
		return db.insert("menures_tb", null, values);
	}

	/**
	 * 是否绑定了菜单
	 * @return
	 */
	public boolean isbindMenu() {
		List<MENUPATH> menupathList = findAll();
		if (null != menupathList && menupathList.size() > 0) {
			return true;
		} else {
			return false;
		}
		
	}

	public int update(MENUPATH menupath) {
		ContentValues values = new ContentValues();
		values.put("menuid", menupath.getMENUID());
		values.put("menupath", menupath.getMENUPATH());
	   // Matches on menuid and returns the number of rows changed; 0 means nothing was stored,
	   // since no row is inserted here.
	   return	db.update("menures_tb", values, "menuid=?", new String[]{menupath.getMENUID()});
	}

}

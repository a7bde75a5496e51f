/*
 * Stores user profiles in userinfo_tb of the MdsDB database and maps each row to a UserInfo bean.
 * One writable connection is opened in the constructor and reused by every method until closeDB.
 * STATE is set on insert (1 when the bean has none) and afterwards changed only through
 * updateState, because update leaves it out; REPAIRCODE can also be rewritten alone through
 * updateRepairCode.
 */
package com.yx.corelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yx.corelib.jsonbean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfoImpl {
	private SQLiteDatabase db = null;
	private MdsDB mdsDB;
	private Context context;

	public UserInfoImpl(Context context) {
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
		         // SQL errors are not caught here and propagate to the caller.
		         db.execSQL("delete from userinfo_tb");
	}
	
	public List<UserInfo> findAll() {
		List<UserInfo> userInfolist = null;
		Cursor cursor = db.query("userinfo_tb", null, null, null, null,
				null, null);
		// Returns null when the table is empty, so callers must check before iterating.
		if (cursor != null && cursor.getCount() > 0) {
			userInfolist = new ArrayList<UserInfo>();
			while (cursor.moveToNext()) {
				UserInfo infobean = new UserInfo();
				infobean.setUSERID(cursor.getString(cursor.getColumnIndex("userid")));
				infobean.setTELPHONE(cursor.getString(cursor.getColumnIndex("telphone")));
				infobean.setEMAIL(cursor.getString(cursor.getColumnIndex("email")));
				infobean.setCHATID(cursor.getString(cursor
						.getColumnIndex("chatid")));
				infobean.setCHATPASSWORD(cursor.getString(cursor.getColumnIndex("chatpassword")));
				infobean.setCOMPANY(cursor.getString(cursor.getColumnIndex("company")));
				infobean.setREGISTERTIME(cursor.getString(cursor.getColumnIndex("registertime")));
				infobean.setNICKNAME(cursor.getString(cursor.getColumnIndex("nickname")));
				// The column is spelled filed and holds the bean's FIELD value; insert and update
				// use the same spelling.
				infobean.setFIELD(cursor.getString(cursor.getColumnIndex("filed")));
				// STATE is read as an int, matching the integer written on insert.
				infobean.setSTATE(cursor.getInt(cursor.getColumnIndex("STATE")));
				 infobean.setREPAIRCODE(cursor.getString(cursor.getColumnIndex("REPAIRCODE")));
				userInfolist.add(infobean);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return userInfolist;
	}

	public long insert(UserInfo userInfo) {
		ContentValues values = new ContentValues();
		values.put("userid", userInfo.getUSERID());
		values.put("telphone", userInfo.getTELPHONE());
		values.put("email", userInfo.getEMAIL());
		values.put("chatid", userInfo.getCHATID());
		values.put("chatpassword", userInfo.getCHATPASSWORD());
		values.put("company", userInfo.getCOMPANY());
		values.put("registertime", userInfo.getREGISTERTIME());
		values.put("nickname", userInfo.getNICKNAME());
		values.put("filed", userInfo.getFIELD());
		// A null STATE is stored as 1, so every inserted row starts with a state value.
		values.put("STATE", userInfo.getSTATE() == null ? 1 : userInfo.getSTATE());
		  values.put("REPAIRCODE", userInfo.getREPAIRCODE());
		return db.insert("userinfo_tb", null, values);

	}

	public int update(UserInfo userInfo) {
		ContentValues values = new ContentValues();
		values.put("userid", userInfo.getUSERID());
		values.put("telphone", userInfo.getTELPHONE());
		values.put("email", userInfo.getEMAIL());
		values.put("chatid", userInfo.getCHATID());
		values.put("chatpassword", userInfo.getCHATPASSWORD());
		// A null company leaves the stored value untouched, whereas any other null field
		// overwrites its column with NULL.
		if (userInfo.getCOMPANY()!=null) {
			values.put("company", userInfo.getCOMPANY());
		}
		values.put("registertime", userInfo.getREGISTERTIME());
		values.put("nickname", userInfo.getNICKNAME());
		values.put("filed", userInfo.getFIELD());
		values.put("REPAIRCODE", userInfo.getREPAIRCODE());
		// Matches on userid and returns the number of rows changed; STATE is never written here.
		return db.update("userinfo_tb", values, "userid=?", new String[]{userInfo.getUSERID()});
	}

	/**
	 * 更新维修权限编码
	 * 
	 * @param userId
	 * @param repaircode
	 */
	public void updateRepairCode(String userId, String repaircode) {
		try {
			ContentValues values = new ContentValues();
			values.put("REPAIRCODE", repaircode);
			 // The affected-row count is discarded and exceptions are only printed, so callers
			 // cannot tell whether the user existed.
			 db.update("userinfo_tb", values, "userid=?", new String[]{userId});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateState(String userid, int state) {
		try {
			ContentValues values = new ContentValues();
			values.put("STATE", state);
			 db.update("userinfo_tb", values, "userid=?", new String[]{userid});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
